/*
 * Cancel-style button of the change-mobile dialog that only closes the dialog and leaves the
 * activity's step and form as they were.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

/**
 * 修改手机号对话框按钮的点击监听器
 *
 * 简单的对话框关闭
 */
class MobileChangeDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final UserChangeMobile mobileActivity;

    MobileChangeDismissListener(UserChangeMobile activity, Dialog mobileChangeDialog) {
        this.mobileActivity = activity;
        this.dialog = mobileChangeDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
