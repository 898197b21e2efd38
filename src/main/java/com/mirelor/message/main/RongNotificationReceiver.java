/*
 * Rong push receiver that writes a tagged line with writeToSd when a notification arrives and when
 * one is clicked, and returns false from both callbacks.
 */
package com.mirelor.message.main;

import android.content.Context;

import com.mirelor.common.utils.NetworkUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        NetworkUtils.writeToSd("16 : onNotificationMessageArrived");
        // The prefixed text only tags the written line; false is returned either way.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        NetworkUtils.writeToSd("22 : onNotificationMessageClicked");
        return false;
    }
}
