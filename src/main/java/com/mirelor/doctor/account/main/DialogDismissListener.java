/*
 * Sets the advisory activity's valid flag back to true whenever the attached dialog closes,
 * whether through a button, back or an outside tap.
 */
package com.mirelor.doctor.account.main;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;

    /**
     * dialog消失监听
     *
     * @param activity 要关联的核心Activity
     */
    DialogDismissListener(DoctorServiceAdvisoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.valid = true;
    }
}
