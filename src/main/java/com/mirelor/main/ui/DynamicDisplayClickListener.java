/*
 * Click handler for the dynamic display screen: it first moves on to the main screen, then opens
 * the activity's target URL through NetworkUtils.
 */
package com.mirelor.main.ui;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

class DynamicDisplayClickListener implements View.OnClickListener {
    final DynamicDisplayActivity activity;

    DynamicDisplayClickListener(DynamicDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.jumpToMain();
        NetworkUtils.jumpActivity(activity.targetUrl, activity);
    }
}
