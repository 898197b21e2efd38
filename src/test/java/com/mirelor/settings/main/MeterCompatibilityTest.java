/*
 * Drives SettingCompatibilityTest by faking the meter. setUp creates a DeviceService. meterSays
 * raises that service's public counters, broadcasts STATE_CHANGED with the state's ordinal, and
 * runs the main looper so the screen updates. row reads the third child's text in a row, and
 * stateText reads the status line. One test sends two passing checks and expects the success
 * dialog and project 0 to be saved. The other fails the default project, walks the headset check
 * through its buttons, and expects the next project with its counts started afresh.
 */
package com.mirelor.settings.main;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.device.DeviceService;
import com.mirelor.device.DeviceService.DeviceState;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The compatibility test counts the meter's check results per project; a failed
 * default project leads through the headset check (tones, recording, playback) to the next project.
 * The meter is DeviceService: its counters and its state broadcasts, as setState makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterCompatibilityTest {
    /**
     * The Robolectric application, through which the faked state broadcasts are sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceService meter;
    private SettingCompatibilityTest screen;

    @Before
    public void setUp() throws Exception {
        SettingsTestSupport.bootAndSignIn("cato");
        // meterSays changes this instance's testCount and insertCheckCount fields directly.
        meter = Robolectric.buildService(DeviceService.class).create().get();
        screen = Robolectric.buildActivity(SettingCompatibilityTest.class).setup().get();
    }

    /**
     * Only DEVICE_CHECK_FINISH and INSERT_CHECK_ERROR change a counter. Every state is then
     * broadcast as its ordinal under the extra "state", and the looper is drained so receivers run
     * before the caller asserts.
     */
    private void meterSays(DeviceState state) {
        if (state == DeviceState.DEVICE_CHECK_FINISH) {
            meter.testCount++;
        } else if (state == DeviceState.INSERT_CHECK_ERROR) {
            meter.insertCheckCount++;
        }
        app.sendBroadcast(new Intent(DeviceService.STATE_CHANGED).putExtra("state", state.ordinal()));
        ShadowLooper.idleMainLooper();
    }

    private String row(int id) {
        // Child index 2 of the row holds the value text, so changing the row's layout breaks this
        // lookup.
        return ((TextView) ((android.view.ViewGroup) screen.findViewById(id)).getChildAt(2)).getText().toString();
    }

    private String stateText() {
        return ((TextView) screen.findViewById(R.id.compatibility_test_state_text_view)).getText().toString();
    }

    @Test
    public void allChecksPassingEndsTheTest() {
        // Two full check cycles with the meter pulled out between them: two DEVICE_CHECK_FINISH
        // calls give 2 successes and 0 failures.
        meterSays(DeviceState.COMMUNICATING);
        meterSays(DeviceState.DEVICE_CHECK_FINISH);
        meterSays(DeviceState.NOT_INSERTED);
        meterSays(DeviceState.COMMUNICATING);
        meterSays(DeviceState.DEVICE_CHECK_FINISH);
        assertEquals(screen.getString(R.string.compatibility_test_success_fail_count, "2", "0"), row(R.id.compatibility_test_count));
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_cotent_id);
        assertEquals(screen.getString(R.string.device_test_result1), result.getText().toString());
        // Project 0 must be stored under device_test_project; the default -1 would mean nothing
        // was written.
        assertEquals(0, PreferenceHelper.newInstance(screen).getIntValue("device_test_project", -1));
    }

    @Test
    public void failedDefaultProjectRunsTheHeadsetCheck() {
        // One pass followed by one insert-check error gives the counts 1 and 1 and the
        // default-failure message.
        meterSays(DeviceState.DEVICE_CHECK_FINISH);
        meterSays(DeviceState.INSERT_CHECK_ERROR);
        assertEquals(screen.getString(R.string.compatibility_test_success_fail_count, "1", "1"), row(R.id.compatibility_test_count));
        assertEquals(screen.getString(R.string.default_fail), stateText());
        meterSays(DeviceState.NOT_INSERTED);

        // A headset plug broadcast with state 1 moves the screen to the headset-pushed prompt.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.headset_pushed_state), stateText());
        // Two rounds, one per channel. The centre button starts each round, half a second of
        // looper time enables the left button, and the left button confirms.
        for (int channel = 0; channel < 2; channel++) {
            screen.centerButton.performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue(screen.leftButton.isEnabled());
            screen.leftButton.performClick();
        }
        // After both rounds the screen is at the record_sound step, and the following four clicks
        // bring it to the record-complete message.
        assertEquals("record_sound", screen.currentStep);
        screen.centerButton.performClick();
        screen.centerButton.performClick();
        screen.rightButton.performClick();
        screen.leftButton.performClick();
        assertEquals(screen.getString(R.string.record_complete_result), stateText());
        // The project row now shows project 1.
        assertEquals(screen.getString(R.string.compatibility_test_project_1), row(R.id.compatibility_test_project));

        // The meter's checks count again, for the next project.
        meterSays(DeviceState.DEVICE_CHECK_FINISH);
        // The new count of 1 and 0 shows that the failure from the default project is no longer
        // counted.
        assertEquals(screen.getString(R.string.compatibility_test_success_fail_count, "1", "0"), row(R.id.compatibility_test_count));
    }
}
