/*
 * Keeps the food library's category selection in step with the subclass list as it scrolls, and
 * tells the subclass adapter whether the list is idle. It reads expandedFlag, which the item click
 * and touch listeners set, and does nothing while the fragment is not shown.
 */
package com.mirelor.study.fragments;

import android.widget.AbsListView;

import com.umeng.analytics.MobclickAgent;

class FoodLibScrollListener implements AbsListView.OnScrollListener {
    final StudyFoodLibFragment foodLibFragment;

    FoodLibScrollListener(StudyFoodLibFragment fragment) {
        super();
        this.foodLibFragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (!foodLibFragment.isShow()) {
            return;
        }
        // Only after a user touch (expandedFlag false) is the category taken from the first
        // visible row.
        if (!foodLibFragment.expandedFlag) {
            int parentIndex = foodLibFragment.subclassAdapter.getParentIndex(firstVisibleItem);
            foodLibFragment.selectSubclass(parentIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (!foodLibFragment.isShow()) {
            return;
        }
        MobclickAgent.onEvent(foodLibFragment.getActivity(), "c128");//食物库-滑动

        // On becoming idle the adapter is marked idle and redrawn; while moving it is only marked
        // busy, so the redraw waits until scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            foodLibFragment.subclassAdapter.setListViewIdle(true);
            foodLibFragment.subclassAdapter.notifyDataSetChanged();
        } else {
            foodLibFragment.subclassAdapter.setListViewIdle(false);
        }
    }

}
