/*
 * Handles the reply to the authentication request sent after login on DoctorAccountLoginActivity.
 * It stores the doctor's authentication details locally for the active user, then lets the
 * activity finish logging in. Both the error path and the success path end in onLoginSuccess, so
 * login completes whatever the reply holds.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

class AuthenticationRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountLoginActivity activity;

    AuthenticationRequestListener(DoctorAccountLoginActivity doctorAccountLoginActivity) {
        this.activity = doctorAccountLoginActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        // The error text is shown as a toast, and login then proceeds as on success.
        ToastUtils.ToastMessage(this.activity.context, error);
        this.activity.onLoginSuccess();
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        // Only a status "s" of -200 with a non-null "d" object is stored. Any other reply skips
        // storage and goes straight to onLoginSuccess.
        if (jsonObject.optInt("s") == -200) {
            JSONObject data = jsonObject.optJSONObject("d");
            if (data != null) {
                DoctorAuthenticationInfoBean authenticationInfo = DoctorAuthenticationInfoBean.fromJSON(data);
                AccountResolver instance = AccountResolver.getInstance(this.activity.context);
                User activeUser = ((AppContext) this.activity.getApplication()).getActiveUser();
                // The bean is keyed by the active user's sn, which is what the lookup below and
                // later reads use.
                authenticationInfo.setSn(activeUser.getSn());
                // Insert or update: add and update are separate resolver calls, so the code first
                // checks whether a row for this sn exists.
                if (instance.queryDoctorAuthenticationInfoBySn(activeUser.getSn()) == null) {
                    instance.addDoctorAuthenticationInfo(authenticationInfo);
                } else {
                    instance.updateDoctorAuthenticationInfo(authenticationInfo);
                }
                // The confirmation flag is also saved per sn in AppSettings, next to the database
                // row.
                AppSettings.getInstance(this.activity.context).setDoctorConfirmation(activeUser.getSn(), authenticationInfo.isConfirmation());
            }
        }
        this.activity.onLoginSuccess();
    }
}
