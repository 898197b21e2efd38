/*
 * Receives a push broadcast and hands its pushMessage extra to the process-wide PushDispatcher,
 * which handles empty messages itself.
 */
package com.mirelor.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		PushDispatcher.getInstance(context).dispatch(intent.getStringExtra("pushMessage"));
	}
}
