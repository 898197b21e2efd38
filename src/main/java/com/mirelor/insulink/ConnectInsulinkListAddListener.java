/*
 * Click handler for adding a new entry: it asks the launcher, built from the list activity's
 * context field, to show the activity registered under code 25011.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * 添加新的
 */
class ConnectInsulinkListAddListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;

    ConnectInsulinkListAddListener(ConnectInsulinkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity.context).showActivity(25011);
    }
}
