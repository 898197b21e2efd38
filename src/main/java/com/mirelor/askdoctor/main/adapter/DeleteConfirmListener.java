/*
 * Click handler for a delete confirmation button: it asks the adapter to delete the stored item,
 * then dismisses the dialog it was built with.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.view.View;

import com.mirelor.askdoctor.main.bean.QuestionListItem;

class DeleteConfirmListener implements View.OnClickListener {
	final QuestionListAdapter adapter;
	final QuestionListItem item;
	final Dialog dialog;

	DeleteConfirmListener(QuestionListAdapter adapter, QuestionListItem item, Dialog dialog) {

		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		adapter.deleteQuestion(item);
		dialog.dismiss();
	}
}
