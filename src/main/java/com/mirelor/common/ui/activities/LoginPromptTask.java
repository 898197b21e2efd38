/*
 * Main-thread task posted by the bridge's gotoLogin. It shows a please-login toast through the
 * bridge context, then passes 2201 to ActivityLauncher.showActivity.
 */
package com.mirelor.common.ui.activities;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.ToastUtils;

class LoginPromptTask implements Runnable {
    final GeneralWebViewActivity.JsInterface jsInterface;

    LoginPromptTask(GeneralWebViewActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(jsInterface.context,
                R.string.please_login_your_account);
        ActivityLauncher.getInstance(jsInterface.context).showActivity(
                2201);
    }
}
