package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for RongCloud push's PushMessageReceiver (RongCloud is not served by any registry
 * here): the base of the app's receiver of push notifications. A broadcast with the action
 * MESSAGE_ARRIVED or MESSAGE_CLICKED and the notification in the extra "message" reaches
 * onNotificationMessageArrived or onNotificationMessageClicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }
}
