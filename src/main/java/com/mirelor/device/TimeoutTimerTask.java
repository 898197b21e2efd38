/*
 * Steps the countdown held in the service's timeoutMode once per timer tick, and after every tick
 * broadcasts a TIMEOUT_UPDATE state change and logs the new value.
 */
package com.mirelor.device;

import android.content.Intent;
import android.util.Log;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {
    final DeviceService service;

    TimeoutTimerTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        // -2 arms the countdown: the value jumps to 100 and the vibration pattern plays once,
        // since a repeat index of -1 means no repeat.
        if(this.service.timeoutMode == -2) {
            this.service.timeoutMode = 100;
            this.service.vibrator.vibrate(DeviceService.vibratePattern, -1);
        } else if(this.service.timeoutMode != 10 && this.service.timeoutMode != 0) {
            if(this.service.timeoutMode == -3) {
                this.service.timeoutMode = 0;
            } else if(this.service.timeoutMode > 0) {
                --this.service.timeoutMode;
                if(this.service.timeoutMode == 10) {
                    this.service.handler.postDelayed(this.service.resetTask, 20000L);
                }
            }
        } else {
            this.service.timeoutMode = -3;
        }

        Intent intent = new Intent("com.mirelor.onlytest.device.STATE_CHANGED");
        intent.putExtra("state", DeviceService.DeviceState.TIMEOUT_UPDATE.ordinal());
        this.service.sendBroadcast(intent);
        Log.i("DeviceService", "T:" + this.service.timeoutMode);
    }
}
