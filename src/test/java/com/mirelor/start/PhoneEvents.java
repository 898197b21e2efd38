package com.mirelor.start;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the phone's system sends the app for the start: system broadcasts, and alarms falling due. */
final class PhoneEvents {
    private PhoneEvents() {
    }

    /** The system sends the broadcast of the action (such as android.intent.action.BOOT_COMPLETED). */
    static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
    }

    /** The clock moves on to the time of the next alarm the app set, and the alarm is delivered. */
    static void alarm() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            throw new IllegalStateException("no alarm is set");
        }
        boolean wallClock = next.type == AlarmManager.RTC || next.type == AlarmManager.RTC_WAKEUP;
        long wait = next.triggerAtTime - (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
        Intent due = next.operation == null ? null : shadowOf(next.operation).getSavedIntent();
        System.out.println("alarm: " + due + (due == null || due.getExtras() == null ? "" : " " + due.getExtras())
                + " in " + Math.max(wait, 0) / 1000 + " s");
        if (wait > 0) {
            ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
        }
        alarms.fireAlarm(next);
    }
}
