/*
 * Listener for the password-reset request of DoctorAccountResetPasswordActivity. Both outcomes
 * call notifyResetSuccess first. A reply whose s equals -200 counts as success: the active user's
 * stored password becomes the MD5 of the new input, the account's SafeInfo is flagged pass_reset,
 * and the activity finishes; any other status toasts the m field.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

class ResetPasswordCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountResetPasswordActivity activity;

    ResetPasswordCallback(DoctorAccountResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.notifyResetSuccess();
        ToastUtils.ToastMessage(activity.appContext, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.notifyResetSuccess();
        // A null reply does nothing beyond the notifyResetSuccess call above.
        if (response != null) {
            // optInt yields 0 when s is missing, which takes the failure branch and toasts m, then
            // an empty string.
            int status = response.optInt("s");
            if (status == -200) {
                ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.user_reset_password_success));

                ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.user_reset_password_success));
                // 修改本地账号的登陆密码
                User user = activity.appContext.getActiveUser();
                user.setPassword(StringUtils.MD5(activity.newPasswordInput.getText().toString()));
                AccountResolver.getInstance(activity.context).updateAccount(user);

                SafeInfo safeInfo = AccountResolver.getInstance(activity.context).getSafeInfoBySn(user.getSn());
                safeInfo.setPass_reset(true);
                AccountResolver.getInstance(activity.context).updateSafeInfo(safeInfo);

                activity.finish();
            } else {
                ToastUtils.ToastMessage(activity.context, response.optString("m"));
            }
        }
    }
}
