/*
 * Reacts to changes in the watched SMS content by starting a new thread that runs SmsCodeReader,
 * which keeps the read off the handler's thread.
 */
package com.mirelor.user.main;

import android.database.ContentObserver;
import android.os.Handler;

class SmsCodeObserver extends ContentObserver {
	final UserChangeMobile activity;

	SmsCodeObserver(UserChangeMobile activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		new Thread(new SmsCodeReader(this)).start();
	}
}
