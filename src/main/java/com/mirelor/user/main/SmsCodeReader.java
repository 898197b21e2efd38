/*
 * Reads an SMS code from UserChangeMobile on a background thread and posts it to the activity's
 * handler as message 200.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.common.utils.StringUtils;

class SmsCodeReader implements Runnable {
	final SmsCodeObserver observer;

	SmsCodeReader(SmsCodeObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		String smsCode = observer.activity.readSmsCode();
		// A null or empty result becomes "", so the handler always receives a String.
		if(StringUtils.isEmpty(smsCode)) {
			smsCode = "";
		}
		//发送消息
		Message message = observer.activity.handler.obtainMessage();
		message.what = 200;
		message.obj = smsCode;
		observer.activity.handler.sendMessage(message);
	}
}
