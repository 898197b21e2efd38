package com.mirelor.sync;

import android.content.Context;
import android.view.View;

/** The plug dialog's right button: closes the dialog and opens the test page. */
class PlugRightButtonListener implements View.OnClickListener {
	final PlugReceiver receiver;
	final Context context;

	PlugRightButtonListener(PlugReceiver r, Context context) {
		this.receiver = r;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		receiver.dismissPlugDialog(context);
		receiver.openTestActivity(context);
	}
}
