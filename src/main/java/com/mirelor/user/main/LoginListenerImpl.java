/*
 * Login listener for the login screen. Each error or success callback first closes its loading
 * dialog and then shows an error tip or, on success, broadcasts the login and leaves the login
 * flow. The no-argument onError shows a not-registered tip whose OK button opens another screen
 * through UnregisteredTipListener.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.TipsDialog;

/**
 * 更新UI接口的实现类
 */
class LoginListenerImpl implements LoginHelper.LoginListener{

    final UserLoginActivity activity;

    LoginListenerImpl(UserLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 错误信息回调
     */
    @Override
    public void onError() {
        // The dismiss is skipped while the activity finishes, but the tip is still requested.
        if(!activity.isFinishing())
            activity.loadingDialog.dismiss();
        TipsDialog.showDialogTips(activity.context, activity.context.getString(R.string.user_notregister_tips), new UnregisteredTipListener(this));
    }

    /**
     * 错误信息回调
     *
     * @param exception 异常原因
     */
    @Override
    public void onError(String exception) {
        if(!activity.isFinishing())
            activity.loadingDialog.dismiss();
        TipsDialog.showDialogTips(activity.context, exception);
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess() {
        if(!activity.isFinishing())
            activity.loadingDialog.dismiss();
        UIBroadcastReceiver.sendBroadcast(activity.context, 2, null);
        // The main screen is launched only when no useful activity remains. The guard_login flag
        // goes in the bundle, and the clear-top and single-top flags let an existing instance be
        // reused.
        if(!AppManager.getAppManager().containUsefulActivity()) {
            // 当应用未运行时跳转到首页
            Bundle bun = new Bundle();
            bun.putBoolean("guard_login", activity.guardLogin);
            ActivityLauncher.getInstance(activity.context).showActivity("main",
                    12000, bun, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        try {
            // Any exception from closing the login, register and forgot-password screens is
            // logged, so it cannot break the success path.
            AppManager.getAppManager().finishLoginRegisterForget();
        }catch (Exception e) {
            Logger.printThrowable(e);
        }

    }

    /**
     * 更新UI界面中正在等待框显示内容
     *
     * @param message 提示内容
     */
    @Override
    public void updateMessage(String message) {
        activity.loadingDialog.setMessage(message);
    }
}
