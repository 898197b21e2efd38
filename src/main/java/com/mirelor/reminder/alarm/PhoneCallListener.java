package com.mirelor.reminder.alarm;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Silences the alarm when a call starts while it rings, through the service's stop broadcast.
 */
class PhoneCallListener extends PhoneStateListener {

	final AlarmKlaxonService service;

	PhoneCallListener(AlarmKlaxonService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state != TelephonyManager.CALL_STATE_IDLE && state != service.lastCallState) {
			service.sendBroadcast(new Intent("com.mirelor.reminder.alarm.stop"));
		}
		service.lastCallState = state;
	}
}
