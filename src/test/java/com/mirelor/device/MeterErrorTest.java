/*
 * Robolectric test of a meter that is plugged in but never answers. The MeterPlayer feeds only
 * silence. After plug(true), the service must reach INSERT_CHECK_ERROR and the test screen must
 * show the device error text. The error button must then start the help screen with ErrorType 3,
 * and that screen must load a bundled asset page that mentions the meter.
 */
package com.mirelor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.test.TestErrorActivity;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StubServer;

/** A plugged-in meter that never answers is a device error, and its button opens the help page. */
@RunWith(RobolectricTestRunner.class)
public class MeterErrorTest {
    /**
     * A new player is made before each test and stopped after it, so its audio feed does not carry
     * into the next test.
     */
    private MeterPlayer meter;

    @Before
    public void setUp() throws Exception {
        // The test screen's ripples animate for ever; frames wait for the clock the test moves.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        SettingsTestSupport.boot();
        DataTestSupport.signIn("Silent");
        // Whatever is plugged in stays silent: the microphone hears nothing but zeros.
        meter = new MeterPlayer();
    }

    @After
    public void tearDown() {
        meter.stop();
    }

    @Test
    public void silentMeterOpensHelpPage() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();

        MeterPlayer.plug(true);
        // Polls until the service gives up on the silent meter.
        meter.waitUntil(() -> service.state == DeviceService.DeviceState.INSERT_CHECK_ERROR);
        assertEquals(DeviceService.DeviceState.INSERT_CHECK_ERROR, service.state);
        // Advances the main looper by 50 ms, so the screen takes in the new state before its
        // status text is read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(screen.getString(R.string.check_device_error),
                ((TextView) screen.findViewById(R.id.data_test_status)).getText().toString());

        Button error = screen.findViewById(R.id.error_button);
        error.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TestErrorActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 lets a missing extra fail this check instead of passing.
        assertEquals(3, next.getIntExtra("ErrorType", 0));
        TestErrorActivity help = Robolectric.buildActivity(TestErrorActivity.class, next).setup().get();
        assertFalse(help.isFinishing());
        // The page it loads is one the app ships, with its help text.
        String page = shadowOf((WebView) help.findViewById(R.id.data_error_solve_web)).getLastLoadedUrl();
        assertTrue(new String(app.getAssets().open(page.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8")
                .contains("meter"));
    }
}
