package com.mirelor.sync;

import android.content.Context;
import android.view.View;

/** The plug dialog's left button: closes the dialog without testing. */
class PlugLeftButtonListener implements View.OnClickListener {
	final PlugReceiver receiver;
	final Context context;

	PlugLeftButtonListener(PlugReceiver r, Context context) {
		this.receiver = r;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		receiver.dismissPlugDialog(context);
	}
}
