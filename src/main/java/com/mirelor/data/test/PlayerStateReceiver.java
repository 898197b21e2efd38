/*
 * Broadcast receiver for the video player activity. A device state-change broadcast closes the
 * player. The app's UI broadcast, whose action is the package name followed by the
 * UIBroadcastReceiver class name, pauses playback only when its action_key extra equals 67.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.broadcast.UIBroadcastReceiver;

class PlayerStateReceiver extends BroadcastReceiver {
    final NEVideoPlayerActivity activity;
    PlayerStateReceiver(NEVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(intent.getAction().equals("com.mirelor.onlytest.device.STATE_CHANGED")){
            activity.finish();
        }else if(intent.getAction().equals(context.getPackageName() + UIBroadcastReceiver.class.getName())){
            if(intent.getIntExtra("action_key", 0) == 67){
                activity.videoView.pause();
            }
        }
    }
}
