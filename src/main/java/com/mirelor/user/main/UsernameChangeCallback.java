/*
 * Handles the reply to the username change request. Both error and reply end by sending message 1
 * to the activity's handler, which closes the loading dialog. Status -200 with an active user
 * saves the new name, marks the safe info as renamed and closes the screen; any other status
 * toasts the reply's "m" text.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

/**
 * 修改用户名请求回调函数
 *
 * 当请求成功或失败后，会被调用，处理界面显示
 * 并根据不同结果弹出消息提示
 */
class UsernameChangeCallback implements JsonResponseListener<JSONObject> {
    private final UserChangeUsername activity;

    UsernameChangeCallback(UserChangeUsername activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        Message message = activity.handler.obtainMessage();
        message.what = 1;
        activity.handler.sendMessage(message);
        ToastUtils.ToastMessage(activity.context, error);

    }

    @Override
    public void onSuccess(JSONObject object) {

        // A null reply skips all checks but still reaches the dismiss message below, so the dialog
        // is closed on this path too.
        if (object != null) {
            if (object.optInt("s") == -200) {
                User user = activity.appContext.getActiveUser();
                if (user != null) {
                    // The saved name is the field text read when the reply arrives, not a copy
                    // taken when the request was sent.
                    user.setName(activity.usernameInput.getText());
                    UserDbManager.getInstance(activity.context).updateUser(user);//更新本地用户表
                    //更新本地安全数据，标志该用户名已经被重置过
                    SafeInfo safeinfo = UserDbManager.getInstance(activity.context).getSafeInfoBySn(user.getSn());
                    // The safe info is looked up by the user's sn, and its name_reset flag records
                    // that the username has been changed.
                    safeinfo.setName_reset(true);
                    UserDbManager.getInstance(activity.context).updateSafeInfo(safeinfo);

                    ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.user_reset_password_success));
                    activity.finish();
                }
            } else {
                ToastUtils.ToastMessage(activity.context, object.optString("m"));
            }
        }
        //关闭加载框
        Message message = activity.handler.obtainMessage();
        message.what = 1;
        // The dismiss is sent even after finish() above, and UserChangeUsernameHandler then skips
        // it if the activity is finishing.
        activity.handler.sendMessage(message);
    }
}
