/*
 * Ends the test flow by asking AppManager to finish the result activity and then TestActivity, so
 * the tap closes both instead of going back to the test.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.common.ui.activities.AppManager;

class ResultFinishClickListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultFinishClickListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppManager.getAppManager().finishActivity(TestResultActivity.class);
        AppManager.getAppManager().finishActivity(TestActivity.class);
    }
}
