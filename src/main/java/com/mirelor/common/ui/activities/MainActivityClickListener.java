/*
 * Click handler that starts MainActivity from the held activity with a plain explicit intent,
 * adding no flags or extras.
 */
package com.mirelor.common.ui.activities;

import android.content.Intent;
import android.view.View;

import com.mirelor.main.ui.MainActivity;

/**
 * Click listener that opens MainActivity.
 *
 * 打开 MainActivity 的点击事件
 */
class MainActivityClickListener implements View.OnClickListener {

    private final BaseBaseActivity activity;

    MainActivityClickListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
