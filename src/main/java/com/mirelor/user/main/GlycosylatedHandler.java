/*
 * Report-screen handler: message what 1 dismisses the loading dialog unless the activity is
 * finishing; every message then gets default handling.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class GlycosylatedHandler extends Handler {
    final GlycosylatedActivity activity;

    GlycosylatedHandler(GlycosylatedActivity glycosylatedActivity){
        activity = glycosylatedActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1 && !activity.isFinishing()){
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
