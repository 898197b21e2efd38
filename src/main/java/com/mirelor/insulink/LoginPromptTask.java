/*
 * When run, shows a please-log-in toast on the bridge's activity and then opens screen 2201
 * through the bridge's context.
 */
package com.mirelor.insulink;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.ToastUtils;

/**
 * 提示登录并跳转页面
 */
class LoginPromptTask implements Runnable {
    final InsulinkActivity.JsBridge owner;
    LoginPromptTask(InsulinkActivity.JsBridge j) {
        owner = j;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(owner.activity, R.string.please_login_your_account);
        ActivityLauncher.getInstance(owner.context).showActivity(2201);
    }
}
