/*
 * Click listener that only closes the given dialog, leaving the advisory activity's state alone.
 * ExitDialogClickListener, by contrast, also saves and finishes.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;
    /**
     * 要关闭的对话框
     */
    final Dialog dialog;

    /**
     * 点击关闭对话框监听
     * @param activity  要关联的核心Activity
     * @param dialog  要关闭的对话框
     */
    DismissDialogClickListener(DoctorServiceAdvisoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
