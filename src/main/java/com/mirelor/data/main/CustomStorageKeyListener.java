/*
 * Turns the Enter key in the amount field into a focus move plus a handler message that carries
 * the edit box.
 */
package com.mirelor.data.main;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * 计量编辑框的回车监听器
 * 
 */
class CustomStorageKeyListener implements OnKeyListener {
	final CustomStorageActivity activity;
	CustomStorageKeyListener(CustomStorageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half reacts, so one press sends one message, and returning true
		// consumes it.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
            activity.countLayout.requestFocus();
            activity.getmHandler().obtainMessage(1,activity.countEdit).sendToTarget();
            return true;
        }
		return false;
	}
}
