/*
 * Click handler that closes the dialog passed to its constructor whenever the view it is attached
 * to is clicked.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

/**
 *         显示BMI对话监听
 *
 */
class ShowBmiDialogDismissListener implements View.OnClickListener {
    final UserShowBMI bmi;
    final Dialog dialog;


    ShowBmiDialogDismissListener(UserShowBMI bmi,Dialog dialog){
        this.bmi = bmi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
