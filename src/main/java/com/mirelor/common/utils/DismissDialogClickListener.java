/*
 * Click listener that dismisses a dialog only while it is showing and its activity is not
 * finishing, then also finishes that activity when built with finish set to true.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener{

	final Dialog dialog;
	final Activity activity;
	final boolean finishActivity;
	DismissDialogClickListener(Dialog dialog, Activity activity, boolean finish){
		this.dialog = dialog;
		this.activity = activity;
		finishActivity = finish;
	}

	@Override
	public void onClick(View v) {
		if(dialog.isShowing() && !activity.isFinishing()){
			dialog.dismiss();
			if (finishActivity) {
				activity.finish();
			}
		}
	}
	
}
