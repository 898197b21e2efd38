/*
 * Asks the activity's device service to wake the device on each click, with no other checks.
 */
package com.mirelor.data.test;

import android.view.View;

class WakeupClickListener implements View.OnClickListener {
    final TestActivity activity;

    WakeupClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deviceService.wakeupDevice();
    }
}
