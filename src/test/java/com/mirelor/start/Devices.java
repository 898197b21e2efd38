package com.mirelor.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.common.push.PushPlayer;
import com.mirelor.device.DeviceService;
import com.mirelor.device.DeviceService.DeviceState;
import com.mirelor.device.MeterPlayer;
import com.mirelor.insulink.PenPlayer;
import com.mirelor.user.SmsInbox;

import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.Collections;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start plays besides the person: the glucose meter on the audio jack (MeterPlayer), the
 * insulin pen in range (PenPlayer), the push service and the notification shade (PushPlayer), and
 * the phone's SMS inbox, which the server stand-in's texts reach (SmsInbox), and its alarm sound. Its steps:
 * "meter:6.2" (the meter, plugged in if it is not, takes a strip and a drop of blood and sends
 * that reading in mmol/L five seconds later), "meter:silent" (a meter plugged in that never
 * answers), "metererror:code" (the meter sends a device error: 0 unknown, 1 asleep, 2 battery
 * low, 3 temperature), "meter:out" (pulled out), "pen:8@120,6@30" (the pen holds injections of
 * those units taken those minutes ago, and wakes), "penboot" (the pen restarts in bootloader
 * mode), "push:{json}" (a push message), "notification" (tap the latest notification).
 */
final class Devices {
    private static MeterPlayer meter;
    private static PenPlayer pen;
    private static final Handler clock = new Handler(Looper.getMainLooper());

    private Devices() {
    }

    /** After the server stand-in starts: Bluetooth on, the pen in range, the SMS inbox, the meter's line. */
    static void setUp() {
        meter = new MeterPlayer();
        PenPlayer.adapterOn();
        PenPlayer.bindGattService();
        pen = new PenPlayer("C4:BE:84:00:11:22");
        SmsInbox.register();
        // The phone's default alarm sound, which a ringing reminder plays.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Before the clock moves on: the meter's decoder, which runs at the machine's pace, catches up,
     * and the phone's task list shows the screen on top (PlugReceiver asks for it).
     */
    static void settle() throws InterruptedException {
        meter.settle();
        Collection<Activity> top = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
        if (!top.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top.iterator().next().getComponentName();
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
    }

    /** Runs the step if it is one of these; false if not. */
    static boolean step(String step) throws Exception {
        settle();
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "meter":
                if (arg.equals("out")) {
                    MeterPlayer.plug(false);
                } else if (arg.equals("silent")) {
                    MeterPlayer.plug(true);
                } else {
                    DeviceService service = plugIn();
                    meter.play(MeterPlayer.STRIP, MeterPlayer.BLOOD);
                    meter.waitUntil(() -> service.state == DeviceState.START_TEST);
                    int[] result = MeterPlayer.result(Float.parseFloat(arg));
                    clock.postDelayed(() -> meter.play(result), 5000);
                }
                return true;
            case "metererror":
                plugIn();
                meter.play(MeterPlayer.error(Integer.parseInt(arg)));
                return true;
            case "pen":
                for (String shot : arg.split(",")) {
                    String[] units = shot.split("@");
                    pen.inject(Integer.parseInt(units[0]), units.length > 1 ? Integer.parseInt(units[1]) : 0);
                }
                return true;
            case "penboot":
                pen.boot();
                return true;
            case "push":
                PushPlayer.push(arg);
                return true;
            case "notification":
                if (!PushPlayer.tapLatestNotification()) {
                    throw new IllegalStateException("no notification to tap");
                }
                return true;
            default:
                return false;
        }
    }

    /** Plugs the meter in, unless it is, and lets it answer the service's wake-up. */
    private static DeviceService plugIn() throws InterruptedException {
        DeviceService service = DeviceService.getInstance();
        if (service == null) {
            throw new IllegalStateException("the meter's service is not running");
        }
        if (service.state == DeviceState.NOT_INSERTED) {
            MeterPlayer.plug(true);
            meter.waitUntil(() -> service.state == DeviceState.COMMUNICATING);
            meter.answer();
            meter.play();
            meter.waitUntil(() -> service.state == DeviceState.DEVICE_CHECK_FINISH);
        }
        return service;
    }
}
