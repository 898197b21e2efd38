/*
 * Service that rings the alarm. onCreate sets up a phone-state listener, an AlarmRinger and a
 * receiver for the stop action, and onDestroy undoes each of them. Each start command plays the
 * ringer only while no call is active. The stop broadcast silences the ringer without ending the
 * service.
 */
package com.mirelor.reminder.alarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AlarmKlaxonService extends Service {

	private PhoneStateListener phoneListener = new PhoneCallListener(this);

	private StopAlarmReceiver stopReceiver;

	private boolean callInUse;

	private boolean isMuted() {
		return false;
	}

	private AlarmRinger player;

	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the running service only between
	 * those two calls.
	 */
	private static AlarmKlaxonService mService;

	public static AlarmKlaxonService getInstance() {
		if (mService != null) {
			return mService;
		}
		return new AlarmKlaxonService();
	}

	/**
	 * Depends on telephonyManager, which is set only in onCreate.
	 */
	public boolean checkCallIsUsing() {
		return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE ? true
				: false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	int lastCallState;

	TelephonyManager telephonyManager;

	@Override
	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);// 注册电话监听
		player = new AlarmRinger(this);
		mService = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mirelor.reminder.alarm.stop");
		stopReceiver = new StopAlarmReceiver();
		registerReceiver(stopReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		mService = null;
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(stopReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the sticky service after killing it; the
		// service then ends itself instead of ringing.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (player == null) {
			player = new AlarmRinger(this);
		}
		
		callInUse = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE ? true : false;
		// Any call state other than idle, whether ringing or off-hook, suppresses the ring for
		// this command.
		if (!checkCallIsUsing()) {
			if (isMuted()) {
				return START_STICKY;
			}
			player.play(callInUse);
			lastCallState = telephonyManager.getCallState();
		}
		return START_STICKY;
	}

	private class StopAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.mirelor.reminder.alarm.stop")) {
				Log.e(getClass().getName(), "--------->...");
				player.stop();
			}
		}
	}

}
