/*
 * Calls the right-button listener, if one was given, with the view that was clicked, and dismisses
 * the dialog afterwards in every case.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

final class RightDialogDismissListener implements View.OnClickListener{

	final NetworkUtils.RightButtonListener rightListener;
	final Dialog dialog;

	RightDialogDismissListener(NetworkUtils.RightButtonListener listener, Dialog dialog){
		rightListener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(rightListener != null){
			rightListener.onRightButtonClick(v);
		}
		dialog.dismiss();
	}
	
}
