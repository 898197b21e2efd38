/*
 * Main-thread message handler for the check-code screen. Network callbacks post message 1 here to
 * close the progress dialog.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;

class UserCheckCodeHandler extends Handler {
    private final UserCheckCodeActivity activity;

    UserCheckCodeHandler(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1 closes the dialog whenever it exists and checks nothing else.
            case 1: {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                break;
            }
            case 2:
                if (activity.progressDialog != null && !activity.isFinishing()) {
                    // 2 opens the progress dialog with the binding text unless the activity is
                    // finishing.
                    activity.progressDialog.show(activity.activity, activity.getString(R.string.user_bounding), false);

                }
                break;
            case 3:
                // 3 ends the resend countdown at once through resetTimerCount.
                activity.resetTimerCount();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
