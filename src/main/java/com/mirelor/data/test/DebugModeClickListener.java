/*
 * Counts taps on a hidden control and, on the tenth tap, opens the device debug screen and closes
 * the test activity.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;

class DebugModeClickListener implements View.OnClickListener {
    final TestActivity activity;

    DebugModeClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The counter lives on the activity, so taps add up for as long as that activity instance
        // exists; taps one to nine do nothing visible.
        activity.retryCount++;
        if( activity.retryCount > 9){
            // Resetting to zero means a later visit needs ten more taps before this branch fires
            // again.
            activity.retryCount = 0;
            ToastUtils.ToastMessage(activity,activity.getResources().getString(R.string.into_device_debug));
            DataModule.getInstance(activity).showActivity(5009);
            activity.finish();
        }
    }
}
