/*
 * Click handler that closes the comparison screen and then the test screen through the shared
 * activity manager, so one tap leaves the whole test flow.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.common.ui.activities.AppManager;

class CompareCloseListener implements View.OnClickListener {
    final TestCompareActivity activity;
    CompareCloseListener(TestCompareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppManager.getAppManager().finishActivity(TestCompareActivity.class);
        AppManager.getAppManager().finishActivity(TestActivity.class);
    }
}
