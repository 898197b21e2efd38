package com.mirelor.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mirelor.main.ui.FlashActivity;
import com.mirelor.sync.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the start part's tests share: a fresh process, the splash walked as a person walks it. */
public final class StartSupport {
    private StartSupport() {
    }

    /**
     * Starts the server stand-in and forgets the singletons an earlier test made: each keeps the
     * context of the first caller, and each test has an application of its own.
     */
    public static StubServer fresh() {
        StubServer server = StubServer.start();
        for (String cls : new String[]{"com.mirelor.app.ActivityLauncher", "com.mirelor.main.route.ActivityRouter",
                "com.mirelor.user.navigation.ActivityRouter", "com.mirelor.common.keys.AppSettings"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(StartSupport.class.getClassLoader(), cls), "singleton", null);
        }
        ReflectionHelpers.setStaticField(com.mirelor.common.net.request.VolleyNetClient.class, "sClient", null);
        ReflectionHelpers.setStaticField(com.mirelor.user.db.UserDbManager.class, "sSingleton", null);
        ReflectionHelpers.setStaticField(com.mirelor.data.db.ModelDataDao.class, "sSingleton", null);
        ReflectionHelpers.setStaticField(com.mirelor.data.activity.DataModule.class, "sSingleton", null);
        sync = null;
        return server;
    }

    /**
     * Opens the splash, allows the phone-state permission it asks for (AppContext then
     * initialises its modules), lets the splash run, agrees to the privacy policy where its
     * dialog shows, and returns the screen the splash opened.
     */
    public static Intent boot() throws Exception {
        return boot(com.mirelor.R.id.agree);
    }

    /** As boot(), answering the privacy dialog with the button given; null if the splash only closed. */
    public static Intent boot(int answer) throws Exception {
        Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(flash).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            flash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                View button = dialog.findViewById(answer);
                button.performClick();
            }
            Intent next = shadowOf(flash).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (flash.isFinishing() && answer != com.mirelor.R.id.agree) {
                return null;
            }
        }
        throw new AssertionError("the splash opened no screen");
    }

    private static org.robolectric.android.controller.ServiceController<SyncService> sync;

    /**
     * Lets the app run, as the phone would: each screen it starts opens (returned as the current
     * one) and each start of SyncService reaches the service; stops once done holds (about ten
     * seconds at most).
     */
    public static Activity run(Activity current, java.util.function.Predicate<Activity> done) throws Exception {
        for (int i = 0; i < 500 && !done.test(current); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (SyncService.class.getName().equals(service.getComponent().getClassName())) {
                    if (sync == null) {
                        sync = Robolectric.buildService(SyncService.class).create();
                    }
                    sync.withIntent(service).startCommand(0, i);
                }
            }
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                current = open(next);
            }
            Thread.sleep(20);
        }
        if (!done.test(current)) {
            throw new AssertionError("timed out on " + current);
        }
        return current;
    }

    /** Whether SyncService has been started (through run). */
    public static boolean syncServiceRunning() {
        return sync != null;
    }

    /** Records a reading by hand for the user sn, as the Record tab's manual record does. */
    public static void record(String sn, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mirelor.data.main.DataOperationActivity.class).putExtra("currentSn", sn);
        Activity add = Robolectric.buildActivity(com.mirelor.data.main.DataOperationActivity.class, intent).setup().get();
        ((android.widget.EditText) add.findViewById(com.mirelor.R.id.data_oper_value).findViewById(com.mirelor.R.id.data_value)).setText(value);
        add.findViewById(com.mirelor.R.id.data_operation_save).performClick();
    }

    /** The next screen the app started (passing over system requests such as a permission's), or null. */
    public static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Opens the screen the intent names. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after about thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
