/*
 * Receives the result of the login started from the check-code screen. Each outcome posts message
 * 1 to the activity's resultHandler, which closes the progress dialog. A success then opens the
 * main screen and closes the login, register and forget-password screens, while updateMessage
 * feeds progress text to the same dialog.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;

class CheckCodeLoginListener implements LoginHelper.LoginListener {
    private final UserCheckCodeActivity activity;
    CheckCodeLoginListener(UserCheckCodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess() {
        activity.resultHandler.obtainMessage(1).sendToTarget();
        Bundle bundle = new Bundle();
        bundle.putBoolean("guard_login", false);

        // The bundle marks this as a login with guard_login false. CLEAR_TOP with SINGLE_TOP
        // reuses an existing main screen and drops the screens above it instead of stacking a new
        // copy.
        ActivityLauncher.getInstance(activity.activity).showActivity("main", 12000, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // Closing these screens is best-effort: a failure is only logged, because the main
            // screen has already been launched.
            AppManager.getAppManager().finishLoginRegisterForget();
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    @Override
    public void onError() {
        activity.resultHandler.obtainMessage(1).sendToTarget();

    }

    @Override
    public void onError(String error) {
        activity.resultHandler.obtainMessage(1).sendToTarget();

    }

    @Override
    public void updateMessage(String message) {
        activity.progressDialog.setMessage(message);
    }
}
