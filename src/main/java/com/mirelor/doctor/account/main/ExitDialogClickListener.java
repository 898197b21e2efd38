/*
 * Confirm-exit button for the advisory screen: closes the dialog, saves the free time through the
 * activity, then finishes the activity.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener{

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;
    /**
     * 要关闭的对话框
     */
    final Dialog dialog;

    /**
     * 确定退出点击事件监听
     * @param activity  要关联的核心Activity
     * @param dialog  要关闭的对话框
     */
    ExitDialogClickListener(DoctorServiceAdvisoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish(), so its window is not left attached to a closing
        // activity.
        dialog.dismiss();
        activity.saveFreeTime();
        activity.finish();
    }
}
