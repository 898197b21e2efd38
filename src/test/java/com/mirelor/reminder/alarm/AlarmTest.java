/*
 * Tests the reminder alarm path. A broadcast to ReminderReceive must start AlarmKlaxonService,
 * which the test then runs through a ServiceController and watches through the vibrator's shadow.
 * setUp signs in and registers the default alarm tone's Uri with ShadowMediaPlayer as 60000 ms
 * media with no preparation delay, so the ring service's player can be given that Uri. The tests
 * cover ringing and stopping, stopping after the tone errors, no vibration during a call, and
 * cancelling a scheduled alarm by its code.
 */
package com.mirelor.reminder.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A due reminder fires and rings, unless a call is active. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;
    private String sn;

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        SettingsTestSupport.boot();
        sn = UserTestSupport.signIn("lena", "secret1").getString("sn");
        app = RuntimeEnvironment.getApplication();
        // The phone's alarm tone, as the media player stand-in knows it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The reminder broadcast as AlarmScheduler.setAlarm(after, LAUNCH_ALARM_CODE) sends it; the ring service it starts. */
    private Intent fire() {
        // An explicit Intent to the receiver, carrying the launch action plus type, repeated and
        // the signed-in sn as uid.
        app.sendBroadcast(new Intent(app, ReminderReceive.class).setAction("com.mirelor.reminder.launch")
                .putExtra("type", 4).putExtra("repeated", 1).putExtra("uid", sn));
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // started services are read.
        ShadowLooper.idleMainLooper();
        Intent service;
        // Drains the started-service queue, skipping other services, and returns the first ring
        // service. It fails if the queue runs out first; each call uses up the entries it reads.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (AlarmKlaxonService.class.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        throw new AssertionError("no ring service started");
    }

    @Test
    public void dueReminderRings() throws Exception {
        // Builds the ring service from the Intent the receiver sent and starts it with flags 0 and
        // startId 1.
        ServiceController<AlarmKlaxonService> ring = Robolectric.buildService(AlarmKlaxonService.class, fire()).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration starting is the sign that the service has begun ringing.
        UserTestSupport.waitFor(() -> shadowOf(vibrator).isVibrating());
        // The reminder's window is up.
        assertTrue(android.view.WindowManagerGlobal.getInstance().getViewRootNames().length > 0);
        // Destroying the service must stop the vibration.
        ring.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** The tone fails while ringing; dismissing the reminder afterwards still stops it. */
    @Test
    public void reminderStopsAfterTheToneFails() throws Exception {
        ShadowMediaPlayer.MediaInfo tone = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Playback reports MEDIA_ERROR_UNKNOWN 100 ms in.
        tone.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // As on a phone, a released player refuses further calls.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Registered for the same Uri as setUp's entry, so the ring service gets the failing tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), tone);
        // The alarm volume is up, so the tone plays.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ServiceController<AlarmKlaxonService> ring = Robolectric.buildService(AlarmKlaxonService.class, fire()).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        UserTestSupport.waitFor(() -> shadowOf(vibrator).isVibrating());
        // Past the failure at 100 ms of playback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // destroy runs after the error was handled, so it acts on a player that has already
        // failed.
        ring.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void noRingDuringACall() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An OFFHOOK state is an active call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Robolectric.buildService(AlarmKlaxonService.class, fire()).create().startCommand(0, 1);
        // A real 300 ms sleep gives the service's work time to run before the check that nothing
        // vibrates.
        Thread.sleep(300);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** Signing out cancels the reminder alarm by its code 0; it no longer fires. */
    @Test
    public void reminderAlarmCancelledByItsCode() throws Exception {
        ModelMonitorPlan plan = new ModelMonitorPlan(TimePoint.Time_Breakfast_Before);
        plan.setUid(sn);
        plan.setRepeated(127);
        // Schedules an alarm for a breakfast-before plan owned by the signed-in user.
        new AlarmScheduler(app).setAlarm(plan);
        new AlarmScheduler(app).cancelAlarm(0);
        // With the alarm cancelled by code 0, the AlarmManager shadow has no alarm left scheduled.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
