/*
 * Finishes the remark activity when a message's what resolves to ACTION_REMARK. Messages for any
 * other action are ignored and the screen stays open.
 */
package com.mirelor.doctor.patients.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.doctor.patients.DMessageAction;

class RemarkHandler extends Handler {
    final DoctorPatientsRemarkActivity activity;

    RemarkHandler(DoctorPatientsRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DMessageAction action = DMessageAction.getActionById(msg.what);

        if (action == DMessageAction.ACTION_REMARK) {
            activity.finish();
        }
    }
}
