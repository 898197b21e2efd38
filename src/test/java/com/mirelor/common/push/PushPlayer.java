package com.mirelor.common.push;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The push service and the notification shade, for the tests and the start. */
public final class PushPlayer {
    private PushPlayer() {
    }

    /** The push service hands a message (its JSON) to the app's own receiver. */
    public static void push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("pushMessage", json));
    }

    /** The person taps the latest notification the app posted; false if there is none. */
    public static boolean tapLatestNotification() throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (latest == null || posted.getPostTime() >= latest.getPostTime()) {
                latest = posted;
            }
        }
        if (latest == null) {
            return false;
        }
        latest.getNotification().contentIntent.send();
        return true;
    }
}
