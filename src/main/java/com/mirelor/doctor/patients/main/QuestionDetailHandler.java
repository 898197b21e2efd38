package com.mirelor.doctor.patients.main;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 closes the loading dialog once the question detail request is over.
 */
class QuestionDetailHandler extends Handler {
    final DoctorQuestionDetailActivity activity;

    QuestionDetailHandler(DoctorQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
