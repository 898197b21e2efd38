/*
 * Completes the profile upload from the identity screen. On success it reads "code" from the JSON
 * body, sets it on a UserInfo built from the screen's arguments and saves it locally. A non-empty
 * "registerName" marks login-from-register and opens the main screen; otherwise an update notice
 * is shown. Both paths broadcast a UI update and finish the screen.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SelectIdentityUploadCallback implements ResponseDispatcher.ResponseCallback{

    final SelectIdentityUploadListener owner ;

    SelectIdentityUploadCallback(SelectIdentityUploadListener info) {
        owner = info;
    }
    @Override
    public void error(int errorCode, String msg) {
        ToastUtils.ToastMessage(owner.activity.activity, msg);
    }

    @Override
    public void success(String response) {
        try{
            JSONObject object = new JSONObject(response);
            // optString does not throw when "code" is absent, so the save still goes ahead.
            String code = object.optString("code");
            UserInfo info = ENUserSelectIdentity.getUploadInfo(owner.activity.activity,owner.activity.arguments);
            info.setCode(code);
            UserDbManager.getInstance(owner.activity.activity).addUserInfo(info);
            if (!StringUtils.isEmpty(owner.activity.arguments.getString("registerName"))) {
                ToastUtils.ToastMessage(owner.activity.activity, owner.activity.activity.getResources().getString(R.string.register_over));
                AppSettings.getInstance(owner.activity.getApplicationContext()).setLoginFromRegister(true);
                ActivityLauncher.getInstance(owner.activity.activity).showActivity("main", 12000);
            }else{
                ToastUtils.ToastMessage(owner.activity.activity, owner.activity.activity.getString(R.string.data_update_success));
            }
            UIBroadcastReceiver.sendBroadcast(owner.activity.activity, 2, null);
            owner.activity.finish();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
