/*
 * Forwards message 0, which MyDoctorDetailActivity.bindData posts with a delay, back to the
 * activity so it can recheck which long texts need expand arrows.
 */
package com.mirelor.askdoctor.main;

import android.os.Handler;
import android.os.Message;

final class DetailMessageHandler extends Handler{
    final MyDoctorDetailActivity activity;
    DetailMessageHandler(MyDoctorDetailActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                activity.updateExpandArrows();
                break;
        }
    }
}
