/*
 * Shows or hides ThirdLoginHelper's progress dialog by message: what 1 opens it with the
 * logging-in text, and what 2 dismisses it unless the activity is finishing.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;

class ThirdLoginProgressHandler extends Handler {
    final ThirdLoginHelper helper;

    ThirdLoginProgressHandler(ThirdLoginHelper thirdLoginHelper){
        helper = thirdLoginHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // Skips showing when the dialog is already up or the activity is finishing, so a
                // repeated show message does not open it twice.
                if(!helper.progressDialog.isShowing() && !helper.activity.isFinishing()){
                    helper.progressDialog.show(helper.activity, helper.activity.getString(R.string.user_logining), false);
                }
                break;
            case 2:
                if(!helper.activity.isFinishing()){
                    helper.progressDialog.dismiss();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
