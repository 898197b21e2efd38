package com.mirelor.common.ui.activities;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.ToastUtils;

/**
 * Asks the user to log in and opens the login screen.
 *
 * 提示登录并打开登录界面
 */
class LoginUrlPromptTask implements Runnable {

    private final GeneralWebViewClient client;

    LoginUrlPromptTask(GeneralWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(client.activity, R.string.please_login_your_account);
        ActivityLauncher.getInstance(client.activity.appContext).showActivity(2201);
    }
}
