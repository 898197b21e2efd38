/*
 * Handles the dispatched result of the health-state screen's user-info upload and chains straight
 * into login. On success it builds the UserInfo again from the screen's extras and stores it in
 * the local database together with the server's "code". It then switches the loading dialog to a
 * logging-in message and logs in with the registration name and password. The screen's
 * stateListener receives the login outcome.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         收到上传用户信息反馈
 *
 */
class HealthStateUploadResultCallback implements ResponseDispatcher.ResponseCallback {
    final HealthStateUploadCallback parent;

    HealthStateUploadResultCallback(HealthStateUploadCallback parent){
        this.parent = parent;
    }

    @Override
    public void success(String returnMessage) {
        try {
            // If returnMessage is not valid JSON, the JSONException is only logged, so the dialog
            // is not dismissed and no login starts.
            JSONObject object = new JSONObject(returnMessage);
            String code = object.optString("code");
            UserInfo userInfo = UserSelectHealthState.getUploadInfo(parent.activity.activity,parent.activity.extras);
            userInfo.setCode(code);
            UserDbManager.getInstance(parent.activity.activity).addUserInfo(userInfo);
            ToastUtils.ToastMessage(parent.activity.activity, parent.activity.getResources().getString(R.string.register_over));

            // The dialog is dismissed and shown again so that it now carries the logging-in text
            // with the registration name.
            parent.activity.loadingDialog.dismiss();
            //调用登陆
            parent.activity.loadingDialog.show(parent.activity.activity,parent.activity.getString(R.string.logining, parent.activity.extras.getString("registerName")),false);
            LoginHelper loginManager = new LoginHelper(parent.activity.activity);
            loginManager.setLoginListener(parent.activity.stateListener);
            loginManager.login(LoginType.MIRELOR, parent.activity.extras.getString("registerName"), parent.activity.extras.getString("registerPass"));

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        parent.activity.loadingDialog.dismiss();
        ToastUtils.ToastMessage(parent.activity.activity, errorMessage);// 输出
    }
}
