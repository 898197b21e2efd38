/*
 * Acts on the outcome of the registration check. Success matters only for the typeRegister page: a
 * fresh bundle with the number and page type opens route 2203 in a Chinese locale, or 2245
 * otherwise, via ActivityLauncher. Other page types do nothing. Errors are shown in a dialog.
 */
package com.mirelor.user.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.TipsDialog;

/**
 * 注册检查结果
 *
 */
class RegisterCheckResultCallback implements ResponseDispatcher.ResponseCallback {
    final RegisterCheckCallback parent;

    RegisterCheckResultCallback(RegisterCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success(String data) {
        if (parent.value.equals("typeRegister"))
        {//注册
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", parent.phoneNumber);
            bundle.putString("typePage", parent.value);
            if (!NetworkUtils.isNotChinese( parent.context)) {//中文手机注册
                ActivityLauncher.getInstance( parent.context).showActivity(2203, bundle);
            } else {//海外
                ActivityLauncher.getInstance( parent.context).showActivity(2245, bundle);
            }
        }

    }

    @Override
    public void error(int statusCode, String error) {
        // Only the exact Chinese invalid-email text, and only in a non-Chinese locale, is replaced
        // by the localized msg_login_email_error string; any other error is shown unchanged.
        if(error.equals( "无效的邮箱" ))
        {
            if (NetworkUtils.isNotChinese( parent.context)) {
                error = parent.context.getResources().getString( R.string.msg_login_email_error );
            }
        }
        TipsDialog.showDialogTips(parent.context, error);
    }
}
