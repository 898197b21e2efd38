/*
 * Main-thread message handler for the change-mobile screen that reacts to two message codes and
 * ignores the rest.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 修改手机号页面消息处理器
 *
 * 父依赖类为UserChangeMobile类型的Activity
 */
class UserChangeMobileHandler extends Handler {
    private final UserChangeMobile activity;

    UserChangeMobileHandler(UserChangeMobile activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 100 closes the loading dialog, except once the activity is finishing.
            case 100://关闭加载中页面
                if (!activity.isFinishing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            // 200 carries the SMS code as obj. After codeInput is filled, the observer is
            // unregistered so later SMS changes no longer trigger reads.
            case 200://短信验证码
                String smsCode = (String) msg.obj;
                activity.codeInput.setText(smsCode);
                //注销短信监听器
                activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
