/*
 * Confirm button of the change-mobile dialog: it shows the phone layout, closes the dialog and
 * moves the activity to step 3 before submitting.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

/**
 * 修改手机号对话框按钮的点击监听器
 *
 * 显示手机号布局，关闭对话框，
 * 进入第三步，并提交数据
 */
class MobileChangeConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    private final UserChangeMobile mobileActivity;

    MobileChangeConfirmListener(UserChangeMobile activity, Dialog mobileChangeDialog) {
        this.mobileActivity = activity;
        this.dialog = mobileChangeDialog;
    }

    @Override
    public void onClick(View v) {
        mobileActivity.phoneLayout.setVisibility(View.VISIBLE);
        dialog.dismiss();
        // step is set before onSubmitClick, so the submit call already sees 3 if it reads step.
        mobileActivity.step = 3;
        mobileActivity.onSubmitClick();
    }

}
