package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener that forwards back button clicks to the activity.
 *
 * 返回按钮点击事件
 */
class BackClickListener implements View.OnClickListener {

    private final BaseBaseActivity activity;

    BackClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick();
    }
}
