/*
 * Opens screen 5006 with ErrorType 1, the same code ErrorDialogClickListener sends for a player
 * creation failure, without checking the device state.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class ErrorType1ClickListener implements View.OnClickListener {
    final TestActivity activity;

    ErrorType1ClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("ErrorType", 1);
        ActivityLauncher.getInstance(activity).showActivity(5006, bundle);

    }
}
