/*
 * Cancelling the check-code progress dialog, for example with the back key, cancels the activity's
 * pending requests through cancelRequests.
 */
package com.mirelor.user.main;

import android.content.DialogInterface;

class UserCheckCodeCancelListener implements DialogInterface.OnCancelListener {
    private final UserCheckCodeActivity activity;

    UserCheckCodeCancelListener(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelRequests();

    }
}
