/*
 * Dispatches messages by their what code to the fragment's reminder methods: 3 cancels, 4 starts,
 * 5 resets the icon, and 0 puts the time string carried in obj on the common bar's right icon.
 */
package com.mirelor.general;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 功能描述：处理定时提醒的handler
 */
class RecordMessageHandler extends Handler {
    final RecordFragment fragment;

    RecordMessageHandler(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Codes 2, 6 and any unknown code change nothing, and 6 only logs.
            case 2:
            default:
                break;
            case 3:
                fragment.cancelReminder();
                break;
            case 4:
                fragment.startReminder();
                break;
            case 5:
                fragment.resetReminderIcon();
                break;
            case 0:
                // For code 0, obj must be a String or this cast throws.
                String time = (String)msg.obj;
                fragment.commonBarView.setRightIcon(time,new SuggestClickListener(this),true);
                break;
            case 6:
                Log.d("getsuggest----", "sdfdfd");
        }
    }
}
