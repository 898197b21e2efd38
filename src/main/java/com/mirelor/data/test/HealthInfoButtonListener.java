/*
 * Right-button handler for a two-button dialog: it starts the UserHealthInfo screen, using the
 * comparison activity it holds as the context for the intent.
 */
package com.mirelor.data.test;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.main.UserHealthInfo;

class HealthInfoButtonListener implements NetworkUtils.RightButtonListener {
    final TestCompareActivity activity;

    HealthInfoButtonListener(TestCompareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View view) {
        Intent intent = new Intent(activity, UserHealthInfo.class);
        activity.startActivity(intent);
    }
}
