/*
 * Submit-button handler whose action depends on the activity's mode: in mode 1 it validates input,
 * shows a new loading dialog and starts the number check; in mode 2, set by
 * ResetPhoneSendResultCallback after the code is sent, it validates and sends the bind request.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;

class ResetPhoneClickListener implements View.OnClickListener {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneClickListener(DoctorAccountResetPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mode == 1) {
            if (activity.validateInput()) {
                activity.loadingDialog = LoadingDialog.getInstance();
                activity.loadingDialog.show(activity.context, activity.getString(R.string.user_bounding));

                activity.requestCheckRegister();
            }
        } else if (activity.mode == 2) {
            if (activity.validateInput()) {
                // 发起绑定请求
                activity.loadingDialog.show(activity.context, activity.getString(R.string.user_bounding));
                activity.requestChangeMobile();
            }
        }
    }
}
