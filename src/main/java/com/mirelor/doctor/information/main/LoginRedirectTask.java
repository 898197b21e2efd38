/*
 * Posted to the main thread by the web bridge's gotoLogin; it opens screen 2201 through
 * ActivityLauncher and then finishes the web screen, so the bridge's context must be a
 * WebBaseActivity.
 */
package com.mirelor.doctor.information.main;

import com.mirelor.app.ActivityLauncher;

class LoginRedirectTask implements Runnable {

    final WebBaseActivity.JsBridge jsBridge;

    LoginRedirectTask(WebBaseActivity.JsBridge self){
        jsBridge = self;
    }

    @Override
    public void run() {
        // 打开登录页面并关闭当前页面
        ActivityLauncher.getInstance(jsBridge.context).showActivity(2201);

        ((WebBaseActivity) jsBridge.context).finish();
    }
}
