/*
 * Submit handler for the username screen: only when validateUsername passes does it create and
 * show the loading dialog and call submitUsername; invalid input opens no dialog.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;

class ResetUserNameClickListener implements View.OnClickListener {
    final DoctorAccountResetUserNameActivity activity;

    ResetUserNameClickListener(DoctorAccountResetUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.validateUsername()) {
            // 弹出进度
            activity.loadingDialog = LoadingDialog.getInstance();
            activity.loadingDialog.show(activity.context, activity.getString(R.string.user_changing));
            // 发起请求
            activity.submitUsername();
        }
    }
}
