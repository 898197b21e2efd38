/*
 * Handles headset plug broadcasts, treating a plug that reports a microphone as insertion and any
 * other headset event as removal. On insertion it runs only while restoreVolume is false: it sets
 * that flag, may start log capture and record startTime, then wakes the device if directTest is
 * set or chosenType is non-zero. On removal it runs only while the flag is set: it cancels
 * vibration, stops everything and schedules idleTask unless the state is NOT_INSERTED, then clears
 * the flag and stops log capture. The flag keeps repeated broadcasts from running either branch
 * twice.
 */
package com.mirelor.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.mirelor.log.LogRecorder;

import java.util.Calendar;

class HeadsetPlugReceiver extends BroadcastReceiver {
    final DeviceService service;

    HeadsetPlugReceiver(DeviceService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            // Insertion needs a non-zero state and a microphone extra of exactly 1, so a plug
            // without a microphone is handled by the removal branch.
            if(intent.getIntExtra("state", 0) != 0 && intent.getIntExtra("microphone", 0) == 1) {
                if(!this.service.restoreVolume) {
                    if(this.service.saveWav) {
                        LogRecorder.getInstance(context, this.service.mainFolder).startLogcat();
                        Log.i("DeviceService", "Model: " + Build.MODEL);
                        Log.i("DeviceService", "Ver: " + Build.VERSION.RELEASE);
                    }

                    this.service.restoreVolume = true;
                    if(this.service.testMode) {
                        Calendar calendar = Calendar.getInstance();
                        this.service.startTime = calendar.getTimeInMillis();
                    }

                    if(this.service.directTest || this.service.chosenType != 0) {
                        this.service.wakeupDevice();
                    }
                }
            } else if(this.service.restoreVolume) {
                this.service.vibrator.cancel();
                if(this.service.state != DeviceService.DeviceState.NOT_INSERTED) {
                    this.service.stopAll();
                    this.service.handler.postDelayed(this.service.idleTask, this.service.idleDelayMs);
                }

                this.service.restoreVolume = false;
                Log.i("DeviceService", "Headset removed");
                LogRecorder.getInstance(context, this.service.mainFolder).stopLogcat();
            }
        }

    }
}
