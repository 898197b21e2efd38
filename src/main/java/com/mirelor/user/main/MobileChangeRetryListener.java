/*
 * Retry button of the change-mobile dialog: it closes the dialog, sets the activity back to step 1
 * and submits again.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

/**
 * 修改手机号对话框按钮的点击监听器
 *
 * 关闭对话框，回到第一步，并提交数据
 */
class MobileChangeRetryListener implements View.OnClickListener {
    private final Dialog dialog;
    private final UserChangeMobile mobileActivity;

    MobileChangeRetryListener(UserChangeMobile activity, Dialog mobileChangeDialog) {
        this.mobileActivity = activity;
        this.dialog = mobileChangeDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The step changes before onSubmitClick, so the submit already sees step 1 instead of the
        // current step.
        mobileActivity.step = 1;
        mobileActivity.onSubmitClick();
    }

}
