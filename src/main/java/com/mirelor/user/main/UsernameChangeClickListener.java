/*
 * Username submit button. It runs the activity's validation and, only when that passes, opens a
 * loading dialog and sends the change; UsernameChangeCallback later closes the dialog through
 * message 1.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;

/**
 * 用户名修改按钮的点击监听器
 *
 * 校验通过后显示加载框并提交修改
 */
class UsernameChangeClickListener implements View.OnClickListener {
    private final UserChangeUsername activity;

    UsernameChangeClickListener(UserChangeUsername userChangeUsername) {
        this.activity = userChangeUsername;
    }

    @Override
    public void onClick(View v) {
        boolean validated = activity.validateUsername();
        if (validated) {
            // The dialog from LoadingDialog.getInstance is stored on the activity so its handler
            // can dismiss the same object.
            activity.progressDialog = LoadingDialog.getInstance();
            // Showing is skipped if the dialog is already up or the activity is finishing, but the
            // request is still submitted.
            if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                activity.progressDialog.show(activity, activity.getString(R.string.user_changing));
            }
            activity.submitUsernameChange();
        }
    }
}
