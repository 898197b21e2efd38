/*
 * Redraws the category list only when the watched list comes to rest, so category rows are not
 * rebuilt on every scroll frame; the per-frame onScroll callback does nothing.
 */
package com.mirelor.data.main;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 列表停止滚动时刷新分类列表
 * 
 */
class FamiliarFoodIdleScrollListener implements OnScrollListener {
	final FamiliarFoodFragment fragment;
	FamiliarFoodIdleScrollListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
            fragment.varietyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
