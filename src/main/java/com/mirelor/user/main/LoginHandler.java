/*
 * Handler that shows or hides the login screen's loading dialog: what 1 shows it with the
 * logging-in text, what 2 dismisses it, and other values are ignored.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;

class LoginHandler extends Handler {
    final UserLoginActivity activity;

    LoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // These checks stop a second show of a dialog that is already visible and a show
                // on an activity that is finishing.
                if(!activity.loadingDialog.isShowing() && !activity.isFinishing()) {
                    activity.loadingDialog.show(activity, activity
                            .getString(R.string.user_logining), false);
                }
                break;
            case 2:
                if(!activity.isFinishing()){
                    if(activity.loadingDialog.isShowing()){
                        activity.loadingDialog.dismiss();
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
