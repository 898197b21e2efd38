/*
 * Second stage of saving the health-info form. On a successful reply it saves the form as a
 * UserInfo, with the server's code, in the local database. It then either completes registration
 * or reports an update, and closes the screen. A non-empty registerPass selects the registration
 * path. Error codes only show their message.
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
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class HealthInfoRegisterCallback implements ResponseDispatcher.ResponseCallback {
    private final HealthInfoSaveCallback owner;

    HealthInfoRegisterCallback(HealthInfoSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(int errorCode, String msg) {//错误返回
        ToastUtils.ToastMessage(owner.activity.context, msg);
    }

    @Override
    public void success(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optString returns an empty string when "code" is absent, so the local record is
            // saved anyway.
            String code = jsonObject.optString("code");
            //更新本地数据库
            final UserInfo user = owner.activity.buildUserInfo();
            user.setCode(code);
            owner.activity.userDb.addUserInfo(user);
            //验证注册成功时候更新数据
            if (!StringUtils.isEmpty(owner.activity.registerPass)) {
                //标识为从注册过来
                AppSettings.getInstance(owner.activity.getApplicationContext()).setLoginFromRegister(true);
                // On the registration path, the login-from-register flag is set first. The user is
                // then told registration is over, broadcast code 2 is sent and the main screen is
                // opened before this screen finishes.
                ToastUtils.ToastMessage(owner.activity.context, owner.activity.getResources().getString(R.string.register_over));
                UIBroadcastReceiver.sendBroadcast(owner.activity.context,
                        2, null);
                ActivityLauncher.getInstance(owner.activity.context).showActivity("main",
                        12000);
            } else {
                ToastUtils.ToastMessage(owner.activity.context, owner.activity.getString(R.string.data_update_success));
            }
            // The screen finishes on both paths, but not when the reply fails to parse as JSON.
            owner.activity.finish();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
