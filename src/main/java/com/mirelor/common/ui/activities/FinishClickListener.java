/*
 * Click listener that closes the given activity when its view is tapped.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final BaseBaseActivity activity;

    FinishClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
