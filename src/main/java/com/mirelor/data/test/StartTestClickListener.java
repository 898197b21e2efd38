package com.mirelor.data.test;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class StartTestClickListener implements View.OnClickListener {
    final TestActivity activity;

    StartTestClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(), "c219");
        // Starting a test here means logging "c219" and calling showGuessDialog.
        activity.showGuessDialog();
    }
}
