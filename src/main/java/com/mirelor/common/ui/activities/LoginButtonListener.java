/*
 * Right-button callback for NetworkUtils that asks the ActivityRouter singleton, built from the
 * held activity, to show screen 2201; it does nothing else.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.navigation.ActivityRouter;

/**
 * Right button listener that opens the login screen.
 *
 * 登录按钮点击事件
 */
class LoginButtonListener implements NetworkUtils.RightButtonListener {

    private final BaseBaseActivity activity;

    LoginButtonListener(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View v) {
        ActivityRouter.getInstance(activity).showActivity(2201);
    }
}
