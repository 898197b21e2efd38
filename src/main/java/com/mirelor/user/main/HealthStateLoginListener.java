/*
 * Receives the outcome of the login that runs right after a health-state registration and reacts
 * for the owning UserSelectHealthState screen. Each outcome first calls sendUpdateMessage on that
 * screen. Only success goes further: it broadcasts a UI refresh, marks in AppSettings that login
 * came from registration, and opens the "main" screen with guard_login set to false. It then
 * finishes the login, register and forget screens.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;

/**
 *         登录监听
 *
 */
class HealthStateLoginListener implements LoginHelper.LoginListener {
    final UserSelectHealthState activity;

    HealthStateLoginListener(UserSelectHealthState activity){
        this.activity = activity;
    }
    @Override
    public void updateMessage(String msg) {
    }

    @Override
    public void onError() {
        activity.sendUpdateMessage();
    }

    @Override
    public void onSuccess() {
        activity.sendUpdateMessage();
        UIBroadcastReceiver.sendBroadcast(activity.activity, 2, null);
        AppSettings.getInstance(activity.getApplicationContext()).setLoginFromRegister(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("guard_login",false);

        // CLEAR_TOP together with SINGLE_TOP brings an existing main screen forward and clears the
        // screens above it, instead of stacking a new instance.
        ActivityLauncher.getInstance(activity.activity).showActivity("main", 12000,bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Closing the earlier screens is wrapped so that a failure there is only logged and does
        // not undo the navigation already started.
        try {
            AppManager.getAppManager().finishLoginRegisterForget();
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    @Override
    public void onError(String msg) {
        activity.sendUpdateMessage();
    }
}
