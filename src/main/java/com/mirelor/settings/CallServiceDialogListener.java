/*
 * Dialog button handler that closes the dialog and then starts a call intent from the fragment.
 * The standard call action places the call directly rather than opening the dialer.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallServiceDialogListener implements View.OnClickListener {
    final MoreFragment fragment;
	final Dialog dialog;

	CallServiceDialogListener(MoreFragment fragment, Dialog dialog) 
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "86-400-000-0000"));
		fragment.startActivity(phoneIntent);
	}
}
