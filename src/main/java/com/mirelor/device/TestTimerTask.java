/*
 * Timer tick that acts only in START_TEST: each of the first ten ticks raises pollCount and
 * broadcasts a START_TEST state change. The tick that finds pollCount at 10 cancels the timer and,
 * outside testMode, posts resetTask for five seconds later.
 */
package com.mirelor.device;

import android.content.Intent;

import java.util.TimerTask;

class TestTimerTask extends TimerTask {
    final DeviceService service;

    TestTimerTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        if(this.service.state == DeviceService.DeviceState.START_TEST) {
            if(this.service.pollCount < 10) {
                ++this.service.pollCount;
                Intent intent = new Intent("com.mirelor.onlytest.device.STATE_CHANGED");
                intent.putExtra("state", DeviceService.DeviceState.START_TEST.ordinal());
                this.service.sendBroadcast(intent);
            } else if(this.service.pollCount == 10) {
                this.service.timer.cancel();
                if(!this.service.testMode) {
                    this.service.handler.postDelayed(this.service.resetTask, 5000L);
                }
            }
        }

    }
}
