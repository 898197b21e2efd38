/*
 * Click handler that asks the app's ActivityLauncher, built from the application context, to show
 * the activity registered under code 25010.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

class ConnectInsulinkClickListener implements View.OnClickListener {
    final ConnectInsulinkActivity activity;

    ConnectInsulinkClickListener(ConnectInsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity.getApplicationContext()).showActivity(25010);
    }
}
