/*
 * Completes a username change: a server error is toasted, while success writes the new name into
 * the active user's local account, sets name_reset in its SafeInfo, shows a toast and finishes the
 * activity.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

class ResetUserNameResultCallback implements ResponseDispatcher.ResponseCallback {
    final ResetUserNameCallback parent;

    ResetUserNameResultCallback(ResetUserNameCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);
    }

    @Override
    public void success(String result) {
        // 修改本地数据库用户名
        User user = parent.activity.appContext.getActiveUser();
        // Without an active user the local update is skipped, but the toast and finish still
        // happen; a SafeInfo for the user's sn must exist when the update runs.
        if(user != null && AccountResolver.getInstance(parent.activity.context) != null){
            user.setName(parent.activity.usernameInput.getText());
            AccountResolver.getInstance(parent.activity.context).updateAccount(user);
            SafeInfo safeInfo = AccountResolver.getInstance(parent.activity.context).getSafeInfoBySn(user.getSn());
            safeInfo.setName_reset(true);
            AccountResolver.getInstance(parent.activity.context).updateSafeInfo(safeInfo);
        }
        // The toast reuses the user_reset_password_success string resource, the same one
        // ResetPasswordCallback shows.
        ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources().getString(R.string.user_reset_password_success));
        parent.activity.finish();
    }
}
