/*
 * Click handler that only dismisses the dialog it was given; nothing else happens on click.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final QuestionListAdapter adapter;
	final Dialog dialog;

	DialogDismissListener(QuestionListAdapter adapter, Dialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
