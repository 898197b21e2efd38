/*
 * Second stage of login. It parses the returned user and marks it active and not temporary, with
 * the MD5 of registerPass as its password. It inserts or updates the user in the local database
 * and makes it the active user. It then closes the check-code, guard and login screens and submits
 * the health info. Finally it sets flagUnused, creates the default monitor plan, enables
 * monitoring and sends sync and work events for the user.
 */
package com.mirelor.user.main;

import android.text.TextUtils;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.ui.guard.GuardActivity;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultCallback implements ResponseDispatcher.ResponseCallback {
    private final LoginCallback owner;

    LoginResultCallback(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(int errorCode, String msg) {
        owner.activity.cancelRequests();
        // Messages that are empty or the literal text "null" are not shown.
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            ToastUtils.ToastMessage(owner.activity.appContext, msg);
        }
    }

    @Override
    public void success(String msg) {
        // A body that is empty or the text "null" is ignored, so nothing is saved.
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                User user = User.fromJSON(jsonObject);
                user.setActived(true);
                user.setTemp(false);
                // Only the MD5 hash of the password is kept locally.
                user.setPassword(StringUtils.MD5(owner.activity.registerPass));
                //保存用户信息,并设置为活动用户
                UserDbManager db = UserDbManager.getInstance(owner.activity.context);
                // The lookup by sn makes a user already on this device get updated instead of
                // added a second time.
                User storedUser = db.queryUserBySn(user.getSn());
                if (storedUser != null) {
                    db.updateUser(user);
                } else {
                    db.addUser(user);
                }
                // Runs after the save, making the saved user the active one.
                db.switchActivedUser(user.getSn(), false);
                // 登录成功,关闭之前打开的界面
                try {
                    // A failure while closing these screens is logged and does not stop the
                    // remaining login steps.
                    AppManager.getAppManager().finishActivity(
                            UserCheckCodeActivity.class);
                    AppManager.getAppManager().finishActivity(
                            GuardActivity.class);
                    AppManager.getAppManager().finishActivity(
                            UserLoginActivity.class);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }

                owner.activity.submitUserInfo();
                // With flagUnused set, a later press of Save calls submitUserInfo directly instead
                // of registering the account again.
                owner.activity.flagUnused = true;
                //保存默认监测计划
                ReminderManager.getInstance(owner.activity.appContext).insertDefaultMonitorPlan
                        (user.getSn());
                //打开监测提醒
                AppSettings.getInstance(owner.activity.appContext).setMonitorEnable(user.getSn(),
                        "mps", true);
                // Both events are sent only after the user has been stored and made active.
                SyncEvents.sendSyncEvent(owner.activity.appContext, 9012,
                        user.getSn(), true, false);
                SyncEvents.sendWorkEvent(owner.activity.appContext,
                        9031,
                        user.getSn(), null);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
    }
}
