/*
 * Forwards a click to the right-button listener with the stored button instead of the clicked
 * view, then dismisses the dialog. A null listener leaves the dialog open.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class RightButtonDismissListener implements View.OnClickListener{

	final NetworkUtils.RightButtonListener rightListener;
	final Button button;
	final Dialog dialog;

	RightButtonDismissListener(NetworkUtils.RightButtonListener listener, Button button, Dialog dialog){
		rightListener = listener;
		this.button = button;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(rightListener != null){
			rightListener.onRightButtonClick(button);
			dialog.dismiss();
		}
	}
	
}
