/*
 * Opens screen 5006 with ErrorType 3, the same code ErrorDialogClickListener sends for an
 * insert-check failure, without checking the device state.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class ErrorType3ClickListener implements View.OnClickListener {
    final TestActivity activity;

    ErrorType3ClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("ErrorType", 3);
        ActivityLauncher.getInstance(activity).showActivity(5006, bundle);

    }
}
