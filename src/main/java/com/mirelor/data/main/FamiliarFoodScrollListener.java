/*
 * Keeps the selected category in step with the list while the fragment is shown, and tells the
 * section adapter whether the list is idle.
 */
package com.mirelor.data.main;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.umeng.analytics.MobclickAgent;

/**
 * 分类列表滚动时执行的事件监听器
 * 
 * 当用户滚动列表时更新选中的分类
 * 
 */
class FamiliarFoodScrollListener implements OnScrollListener {
	final FamiliarFoodFragment fragment;
	FamiliarFoodScrollListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!fragment.isShow()){
			return;
		}
		// FamiliarFoodTouchListener clears selectionGuard on a touch; while it is still set,
		// scrolling leaves the selected category unchanged and logs nothing.
		if(!fragment.selectionGuard){
			//选择保护期间的列表滚动不统计
			MobclickAgent.onEvent(fragment.context, "c35");
			fragment.selectClass(fragment.sectionAdapter.getParentIndex(firstVisibleItem));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(!fragment.isShow()){
			return;
		}
		MobclickAgent.onEvent(fragment.getActivity(),"c128");

		// Idle and touch scroll both count as idle and refresh the list; fling marks the list busy
		// without a refresh.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.sectionAdapter.setListViewIdle(true);
			fragment.sectionAdapter.notifyDataSetChanged();
			break;
		default:
			fragment.sectionAdapter.setListViewIdle(false);
			break;
		}
	}
}
