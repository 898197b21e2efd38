/*
 * Long-press handler that asks the adapter to show the delete dialog for its item.
 */
package com.mirelor.askdoctor.main.adapter;

import android.view.View;

import com.mirelor.askdoctor.main.bean.QuestionListItem;

/**
 * 问题列表项长按监听器.
 */
 class QuestionLongClickListener implements View.OnLongClickListener {
	final QuestionListAdapter adapter;
	final QuestionListItem item;

	 QuestionLongClickListener(QuestionListAdapter adapter, QuestionListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.showDeleteDialog(item);
		// Returning false leaves the long press unconsumed, so a normal click can still fire on
		// release.
		return false;
	}
}
