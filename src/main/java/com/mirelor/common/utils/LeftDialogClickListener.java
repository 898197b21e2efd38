/*
 * Passes the clicked view to the left-button listener when one is set, then always dismisses the
 * dialog, even with a null listener.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

final class LeftDialogClickListener implements View.OnClickListener{

	final NetworkUtils.LeftButtonListener leftListener;
	final Dialog dialog;

	LeftDialogClickListener(NetworkUtils.LeftButtonListener listener, Dialog dialog){
		leftListener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(leftListener != null){
			leftListener.onLeftButtonClick(v);
		}
		dialog.dismiss();
	}
	
}
