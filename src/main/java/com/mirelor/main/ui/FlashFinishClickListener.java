/*
 * Click handler that closes the flash activity, whatever view was clicked.
 */
package com.mirelor.main.ui;

import android.view.View;

class FlashFinishClickListener implements View.OnClickListener {
    final FlashActivity activity;

    FlashFinishClickListener(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
