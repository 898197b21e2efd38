/*
 * When the login dialog is cancelled, asks the shared NetClient to cancel any request registered
 * under the UserApiUrls.login key.
 */
package com.mirelor.doctor.account.main;

import android.content.DialogInterface;

import com.mirelor.common.net.request.NetClient;
import com.mirelor.user.main.UserApiUrls;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final DoctorAccountLoginActivity activity;

    LoginCancelListener(DoctorAccountLoginActivity doctorAccountLoginActivity) {
        this.activity = doctorAccountLoginActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        // Cancellation is matched by the URL constant, so it only affects requests made with that
        // same key.
        NetClient.getClient(this.activity.context).cancelRequest(UserApiUrls.login);
    }
}
