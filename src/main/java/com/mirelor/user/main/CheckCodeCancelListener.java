package com.mirelor.user.main;

import android.content.DialogInterface;

/**
 * A cancel listener cancelling requests when the dialog is cancelled
 */
class CheckCodeCancelListener implements DialogInterface.OnCancelListener {
    final ENUserCheckCodeActivity activity;

    CheckCodeCancelListener(ENUserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelRequests();
    }
}
