/*
 * Finishes the identity screen's info upload. On success it rebuilds the UserInfo from the
 * screen's extras and stores it locally with the server's "code". It then branches on the
 * "registerName" extra. If present, it toasts completion, flags login from register and opens
 * "main"; if absent, it treats the save as an edit of existing data and toasts the update. Either
 * way it broadcasts a UI refresh and closes the screen.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *        上传成功结果
 *
 */
class IdentityUploadResultCallback implements ResponseDispatcher.ResponseCallback {
    final IdentityUploadCallback parent;
    IdentityUploadResultCallback(IdentityUploadCallback parent){
        this.parent = parent;
    }

    @Override
    public void success(String returnMessage) {
        try {
            // Invalid JSON is only logged, so nothing is stored, no broadcast goes out and the
            // screen stays open.
            JSONObject object = new JSONObject(returnMessage);
            String code = object.optString("code");
            UserInfo userInfo = UserSelectIdentity.getUploadInfo(parent.activity.activity,parent.activity.extras);
            userInfo.setCode(code);
            UserDbManager.getInstance(parent.activity.activity).addUserInfo(userInfo);
            //判断是否是注册过来的
            if(!StringUtils.isEmpty(parent.activity.extras.getString("registerName"))){
                ToastUtils.ToastMessage(parent.activity.activity, parent.activity.activity.getResources().getString(R.string.register_over));

                AppSettings.getInstance(parent.activity.getApplicationContext()).setLoginFromRegister(true);
                    ActivityLauncher.getInstance(parent.activity.activity).showActivity("main", 12000);
            }else{//修改原有用户信息
                ToastUtils.ToastMessage(parent.activity.activity, parent.activity.activity.getString(R.string.data_update_success));
            }
            UIBroadcastReceiver.sendBroadcast(parent.activity.activity, 2, null);
            parent.activity.finish();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }


    @Override
    public void error(int errorCode, String errorMessage) {
        // Unlike the success path, an error only toasts and keeps the screen open.
        ToastUtils.ToastMessage(parent.activity.activity, errorMessage);// 输出
    }
}
