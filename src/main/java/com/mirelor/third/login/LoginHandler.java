/*
 * Passes login results from PlatformLoginHandler to its LoginCallback on the looper this handler
 * was built on. Message what 0 sends the result map to onComplete, 1 reads the map for onError and
 * 2 reads it for onCancel.
 */
package com.mirelor.third.login;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class LoginHandler extends Handler {

	private final PlatformLoginHandler owner;

	LoginHandler(PlatformLoginHandler platformLoginHandler) {
        this.owner = platformLoginHandler;
    }

	@Override
	public void handleMessage(Message msg) {
		// The owner's callback is read when the message is handled, so a message still queued
		// reaches whichever callback the latest dologin stored.
		if (this.owner.callback != null) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			switch (msg.what) {
			case 0:
				data.clear();
				data = (HashMap<String, Object>) msg.obj;
				this.owner.callback.onComplete(data);
				break;
			case 1:
				data.clear();
				data = (HashMap<String, Object>) msg.obj;
				Object action = data.get("action");
				Object exception = data.get("action");
				if (action != null && exception != null)
					this.owner.callback.onError((Integer) action, (Throwable) exception);
				break;
			case 2:
				data.clear();
				data = (HashMap<String, Object>) msg.obj;
				action = data.get("action");
				if (null != action)
					this.owner.callback.onCancel((Integer) action);
			}
		}
		super.handleMessage(msg);
	}
}
