/*
 * Forwards a click to the left-button listener, passing the stored button rather than the clicked
 * view, then dismisses the dialog. With a null listener the click does nothing.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class LeftButtonDismissListener implements View.OnClickListener{

	final NetworkUtils.LeftButtonListener leftListener;
	final Button button;
	final Dialog dialog;

	LeftButtonDismissListener(NetworkUtils.LeftButtonListener listener, Button button, Dialog dialog){
		leftListener = listener;
		this.button = button;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(leftListener != null){
			leftListener.onLeftButtonClick(button);
			dialog.dismiss();
		}
	}
	
}
