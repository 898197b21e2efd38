/*
 * Handles the error button: it retries waking the device after a timeout, or opens screen 5006
 * with an error code matching the current failure state.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.device.DeviceService;

class ErrorDialogClickListener implements View.OnClickListener {
    final TestActivity activity;

    ErrorDialogClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A timeout takes priority over any failure state, so the click only asks the device
        // service to wake up and launches nothing.
        if(activity.timedOut)
        {
            activity.deviceService.wakeupDevice();
            return;
        }

        // The mapping is player failure to 1, recorder failure to 2 and insert-check failure to 3;
        // any other state makes the click do nothing.
        if (activity.deviceState == DeviceService.DeviceState.CREATE_PLAYER_FAIL) {
            Bundle bundle = new Bundle();
            bundle.putInt("ErrorType", 1);
            ActivityLauncher.getInstance(activity).showActivity(5006, bundle);

        } else if (activity.deviceState == DeviceService.DeviceState.CREATE_RECORDER_FAIL) {
            Bundle bundle = new Bundle();
            bundle.putInt("ErrorType", 2);
            ActivityLauncher.getInstance(activity).showActivity(5006, bundle);

        } else if (activity.deviceState == DeviceService.DeviceState.INSERT_CHECK_ERROR) {
            Bundle bundle = new Bundle();
            bundle.putInt("ErrorType", 3);
            ActivityLauncher.getInstance(activity).showActivity(5006, bundle);

        }
    }
}
