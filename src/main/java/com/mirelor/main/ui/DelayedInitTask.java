/*
 * Runnable that, when run, copies the test voice notification setting from AppSettings onto the
 * DeviceService singleton's notifyEnabled flag.
 */
package com.mirelor.main.ui;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.device.DeviceService;

class DelayedInitTask implements Runnable {
    final MainActivity activity;

    DelayedInitTask(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        DeviceService svr = DeviceService.getInstance();
        // When no instance is available the flag is left as it is and nothing retries later.
        if(svr!=null)
        	svr.notifyEnabled = AppSettings.getInstance(activity).getTestVoiceNotifySetting();
    }
}
