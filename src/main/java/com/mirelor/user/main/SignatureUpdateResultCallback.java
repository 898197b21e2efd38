/*
 * Completes the signature update. On error it toasts the text ErrorCodeTranslator gives for the
 * message and closes the progress. On success it copies the input text onto the active user and
 * saves it with updateUser. It then toasts, finishes the screen and posts the dismiss message.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ErrorCodeTranslator;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

/**
 *        签名修改结果接口
 *
 */
class SignatureUpdateResultCallback implements  ResponseDispatcher.ResponseCallback {
    final SignatureUpdateCallback parent;


    SignatureUpdateResultCallback(SignatureUpdateCallback parent){
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
         ToastUtils.ToastMessage(parent.activity.context,ErrorCodeTranslator.getInstance(parent.activity.context).getErrorCode(errorMessage));
            parent.activity.sendDismissMessage();
    }

    @Override
    public void success(String returnMessage) {
        User user = parent.activity.appContext.getActiveUser();// 获取当前用户
        // With no active user this branch is skipped, and the dismiss message inside it is skipped
        // too.
        if (user != null && UserDbManager.getInstance(parent.activity.context) != null) {
            user.setSignature(parent.activity.signatureInput.getEditText());
            UserDbManager.getInstance(parent.activity.context).updateUser(user);
            // 输出成功提示
            ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources().getString(R.string.user_reset_password_success));
            parent.activity.finish();// 结束当前Activity
            parent.activity.sendDismissMessage();
        }
    }
}
