/*
 * Main-thread handler for UserChangeEmail that closes the loading dialog on message 100 unless the
 * activity is finishing. Every message then reaches the base Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class EmailChangeHandler extends Handler {
	final UserChangeEmail activity;

	EmailChangeHandler(UserChangeEmail activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				// 取消等待
				if (!activity.isFinishing()) {
					activity.loadingDialog.dismiss();
				}
				break;
		}
		super.handleMessage(msg);
	}
}
