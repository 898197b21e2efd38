/*
 * Click handler that dismisses the dialog it was built with and does nothing else.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final MoreFragment fragment;
	final Dialog dialog;

	DismissDialogListener(MoreFragment fragment, Dialog dialog) 
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();
	}
}
