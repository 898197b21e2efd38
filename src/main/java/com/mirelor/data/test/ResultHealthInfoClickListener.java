/*
 * Right-button callback for a NetworkUtils dialog that starts the UserHealthInfo activity with an
 * explicit Intent built from the result activity, passing no extras.
 */
package com.mirelor.data.test;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.main.UserHealthInfo;

class ResultHealthInfoClickListener implements NetworkUtils.RightButtonListener {
    final TestResultActivity activity;
    ResultHealthInfoClickListener(TestResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRightButtonClick(View v) {
        Intent it = new Intent(activity, UserHealthInfo.class);
        activity.startActivity(it);
    }
}
