/*
 * Handles the reply to the password change request. Every reply or error first posts the result
 * message that closes the progress dialog. Status -200 then stores the MD5 of the trimmed new
 * password on the active user, marks the account's safe info as reset and closes the screen; any
 * other status toasts the reply's "m" text.
 */
package com.mirelor.user.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

/**
 * 密码重置请求回调函数
 */
class PasswordResetCallback implements JsonResponseListener<JSONObject> {
    private final UserChangePassword activity;

    PasswordResetCallback(UserChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage) {
        activity.sendResultMessage();
        ToastUtils.ToastMessage(activity.appContext, errorMessage);
    }

    @Override
    public void onSuccess(JSONObject object) {
        Log.i("nan", object + "resetPass");
        activity.sendResultMessage();
        if (object != null) {
            //操作成功
            if (object.optInt("s") == -200) {
                ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.user_reset_password_success));
                User user = activity.appContext.getActiveUser();
                if (user != null) {
                    user.setSn(user.getSn());
                    // The stored value is the MD5 of the trimmed input, so leading or trailing
                    // spaces typed in the field do not count.
                    user.setPassword(StringUtils.MD5(activity.newPassword.getText().toString().trim()));
                    SafeInfo localSafeinfo = UserDbManager.getInstance(activity.context).getSafeInfoBySn(user.getSn());
                    // The user row is rewritten only when safe info exists for the user's sn.
                    // Without safe info, the new hash is set only on the in-memory user object.
                    if (localSafeinfo != null) {
                        UserDbManager.getInstance(activity.context).updateUser(user);//更新本地用户表
                    }
                    //更新本地安全数据，标志该账户已经被重置过
                    SafeInfo safeinfo = UserDbManager.getInstance(activity.context).getSafeInfoBySn(user.getSn());
                    Log.i("nan", (safeinfo != null ? safeinfo.getSn() : null) + "account");
                    if (safeinfo != null) {
                        // The pass_reset flag on the stored safe info records that this account's
                        // password has been reset.
                        safeinfo.setPass_reset(true);
                        UserDbManager.getInstance(activity.context).updateSafeInfo(safeinfo);
                    }
                    // The screen closes only when an active user exists. With none, the success
                    // toast shows and the screen stays open.
                    activity.finish();
                }
            }else
            {
                ToastUtils.ToastMessage(activity.context, object.optString("m"));
            }
        }
    }
}
