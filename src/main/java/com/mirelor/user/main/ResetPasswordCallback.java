/*
 * Handles the server reply to a nickname change on the settings screen. On status -200 it renames
 * the active user in memory and in the user database and then refreshes the row. Any other outcome
 * shows a message and refreshes the row. Apart from a missing active user or a malformed reply,
 * each path ends with sendUploadStartMessage.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ErrorCodeTranslator;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码回调
 *
 */
class ResetPasswordCallback implements JsonResponseListener<JSONObject>{

    final UserInfoSetting activity;
    final String nickname;

    ResetPasswordCallback(UserInfoSetting activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onError(String code) {
        // ErrorCodeTranslator turns the error code into readable text before the toast.
        ToastUtils.ToastMessage(activity.context, ErrorCodeTranslator.getInstance(activity.context).getErrorCode(code));
        activity.refreshNicknameView();
        activity.sendUploadStartMessage();
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // Both s and m are read first, so a reply missing either is only logged and the row is
            // not refreshed.
            int status = data.getInt("s");
            String message = data.getString("m");
            if(status==-200){
                User user = activity.appContext.getActiveUser();
                // With no active user, the method returns before refreshing or sending the
                // upload-start message.
                if (user == null) {
                    return;
                }
                user.setName(nickname);

                if(UserDbManager.getInstance(activity.context)!=null){
                    UserDbManager.getInstance(activity.context).updateUser(user);
                }
                // The activity's nickname field changes only on this path; the error paths leave
                // the old value.
                activity.nickname = nickname;
                activity.refreshNicknameView();
                ToastUtils.ToastMessage(activity.context,activity.getResources().getString(R.string.user_reset_password_success));
                activity.sendUploadStartMessage();
            }else{
                ToastUtils.ToastMessage(activity.context,message);
                activity.refreshNicknameView();
                activity.sendUploadStartMessage();
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
