/*
 * Reports the outcome of the account-security code request as toasts on the application context.
 * An error string is shown as is; a reply with status -200 shows the "code sent" text, and any
 * other status shows the reply's "m" message.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class AccountSecurityCodeCallback implements JsonResponseListener<JSONObject> {
    private final AccountSecurityInputCodeActivity activity;

    AccountSecurityCodeCallback(AccountSecurityInputCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity.appContext, error);

    }

    @Override
    public void onSuccess(JSONObject object) {
        // A null reply shows nothing. A reply without "s" reads as 0 through optInt, so it falls
        // to the "m" branch.
        if (object != null) {
            if (object.optInt("s") == -200) {
                ToastUtils.ToastMessage(activity.appContext, activity.getResources().getString(R.string.phone_check_code_hav_send));
            } else {
                ToastUtils.ToastMessage(activity.appContext, object.optString("m"));
            }
        }
    }
}
