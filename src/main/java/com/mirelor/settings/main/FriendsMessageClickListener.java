/*
 * On a click, asks ActivityLauncher to open the message module, passing the value 4001; no result
 * is requested, so nothing comes back to this activity.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * 打开消息页面
 *
 */
class FriendsMessageClickListener implements View.OnClickListener {
    final SettingsFriendsActivity activity;

    FriendsMessageClickListener(SettingsFriendsActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityLauncher.getInstance(activity).showActivity("message", 4001);
    }
}
