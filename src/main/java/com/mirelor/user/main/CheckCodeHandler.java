/*
 * Shows or hides the loading dialog of an ENUserCheckCodeActivity from messages posted to this
 * handler: what 1 dismisses it, what 2 shows it with the user_bounding text, and any other code
 * only reaches the base Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;

/**
 * A message handler used for dismissing (1) or showing (2) the loading dialog
 */
class CheckCodeHandler extends Handler {
    final ENUserCheckCodeActivity activity;

    CheckCodeHandler(ENUserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                break;
            case 2:
                // Showing is skipped while the activity is finishing, and a null dialog is ignored
                // in both cases.
                if (activity.loadingDialog != null &&
                        !activity.isFinishing()) {
                    activity.loadingDialog.show(activity.activity,
                                                activity.getString(R.string.user_bounding),
                                                false);
                }
                break;
        }
        super.handleMessage(msg);
    }

}
