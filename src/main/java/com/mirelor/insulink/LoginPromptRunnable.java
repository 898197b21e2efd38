/*
 * Posted when a login URL is intercepted. It shows a please-log-in message and has the launcher,
 * built from the activity's appContext, open the activity registered under code 2201.
 */
package com.mirelor.insulink;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.ToastUtils;

class LoginPromptRunnable implements Runnable {
    final InsulinkWebViewClient client;

    LoginPromptRunnable(InsulinkWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(client.activity, R.string.please_login_your_account);
        ActivityLauncher.getInstance(client.activity.appContext).showActivity(2201);
    }
}
