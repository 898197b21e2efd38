/*
 * Logs a category tap and scrolls the food list to that category.
 */
package com.mirelor.data.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.umeng.analytics.MobclickAgent;

/**
 * 条目点击事件监听器
 * 
 */
class FamiliarFoodItemClickListener implements OnItemClickListener {
	final FamiliarFoodFragment fragment;
	FamiliarFoodItemClickListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(fragment.context, "c36");
		// 非第一项时按位置额外统计
		if (position != 0) {
			// Position 1 logs c38; from position 2 on, the id is c followed by 116 + position, so
			// position 2 logs c118 and position 5 logs c121.
			MobclickAgent.onEvent(fragment.getActivity(), position==1?"c38":("c" + (116 + position)));
		}

		fragment.scrollToClass(position);
	}
}
