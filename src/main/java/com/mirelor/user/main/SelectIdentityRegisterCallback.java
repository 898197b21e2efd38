/*
 * Finishes registration from the identity-selection screen once ResponseDispatcher accepts the
 * reply. A user JSON body becomes the active local user, and earlier login and registration
 * screens are closed. Then the profile upload starts, and default reminders, a monitor setting and
 * sync work are set for the user's sn. Errors call sendStartMessage and show a non-blank message.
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

class SelectIdentityRegisterCallback implements ResponseDispatcher.ResponseCallback{
    final SelectIdentityRegisterListener owner;

    SelectIdentityRegisterCallback(SelectIdentityRegisterListener info){
        owner = info;
    }
    @Override
    public void error(int errorCode, String msg) {
        owner.activity.sendStartMessage();
        // The literal text "null" is screened out as well as empty text, so it never reaches a
        // toast.
        if(!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            ToastUtils.ToastMessage(owner.activity.getApplicationContext(), msg);
        }
    }

    @Override
    public void success(String response) {
        // Empty or "null" bodies are ignored: no user is stored and nothing is shown.
        if(!TextUtils.isEmpty(response) && !"null".equals(response)){
            try{
                User user = User.fromJSON(new JSONObject(response));
                user.setActived(true);
                user.setTemp(false);
                // The stored password is the MD5 of the password held in the activity's arguments
                // under "registerPass".
                user.setPassword(StringUtils.MD5(owner.activity.arguments.getString("registerPass")));
                UserDbManager dbManager = UserDbManager.getInstance(owner.activity.activity);
                User oldUser = dbManager.queryUserBySn(user.getSn());
                // Upserts by sn: an existing row is updated, otherwise the user is added, then
                // that sn becomes the active user.
                if(oldUser != null) {
                    dbManager.updateUser(user);
                }else{
                    dbManager.addUser(user);
                }
                dbManager.switchActivedUser(user.getSn(),false);

                //关闭注册的相关界面
                try{
                    // A failure here is logged and skips the remaining closes, but the
                    // registration steps below still run.
                    AppManager.getAppManager().finishActivity(UserRegisterActivity.class);
                    AppManager.getAppManager().finishActivity(UserCheckCodeActivity.class);
                    AppManager.getAppManager().finishActivity(GuardActivity.class);
                    AppManager.getAppManager().finishActivity(UserLoginActivity.class);
                }catch (Exception e){
                    Logger.printThrowable(e);
                }
                //注册成功,上传用户信息
                RegisterHelper.uploadInfo(owner.activity.activity,owner.activity.arguments,owner.activity.callback);
                owner.activity.isUploadMode = true;
                //注册成功，向新用户插入默认数据,插入本地的默认监听提醒计划
                ReminderManager.getInstance(owner.activity.getApplicationContext()).insertDefaultMonitorPlan(user.getSn());
                //开启对应的设置
                AppSettings.getInstance(owner.activity.getApplicationContext()).setMonitorEnable(user.getSn(), "mps",true);
                //send sync event
                SyncEvents.sendSyncEvent(owner.activity.getApplicationContext(), 9012,user.getSn() , true, false);
                //send work event
                SyncEvents.sendWorkEvent(owner.activity.getApplicationContext(), 9031, user.getSn(), null);
            } catch (JSONException e) {
                // A malformed body is logged and stops here; database changes already made stay in
                // place.
                Logger.printThrowable(e);
            }

        }
    }
}
