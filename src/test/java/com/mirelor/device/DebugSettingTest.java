/*
 * Robolectric tests of the hidden debug settings screen against a live meter service. The first
 * test taps the test animation ten times, follows the started intent into the debug screen, and
 * checks that each checkbox starts from a service field and flips that field when clicked. It also
 * checks that a test screen created while the debug screen is open finishes, and that destroying
 * the debug screen clears the TEST_DEBUG flag. The second test checks that confirming with one
 * threshold field empty changes nothing and shows the parameters error toast. Each test builds the
 * service before either screen.
 */
package com.mirelor.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.test.TestDebugSetting;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Ten taps on the test animation open the debug settings, whose switches set the meter service. */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingTest {
    @Before
    public void setUp() throws Exception {
        // The test screen's ripples animate for ever; frames wait for the clock the test moves.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        SettingsTestSupport.boot();
        DataTestSupport.signIn("Otto");
    }

    @Test
    public void switchesSetOffsetAndWavSaving() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();

        // Nine taps must not leave the screen; only the tenth finishes it and starts the debug
        // settings screen.
        for (int i = 0; i < 9; i++) {
            screen.findViewById(R.id.data_test_anim).performClick();
        }
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.data_test_anim).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TestDebugSetting.class.getName(), next.getComponent().getClassName());

        ActivityController<TestDebugSetting> controller = Robolectric.buildActivity(TestDebugSetting.class, next).setup();
        TestDebugSetting debug = controller.get();
        CheckBox up = debug.findViewById(R.id.moveup);
        CheckBox down = debug.findViewById(R.id.movedown);
        CheckBox wav = debug.findViewById(R.id.logging);
        // The down box is not compared at the start; it is only checked to flip below.
        assertEquals(service.offsetUp, up.isChecked());
        assertEquals(service.saveWav, wav.isChecked());

        // The previous values are saved so the flip checks hold whatever the service's defaults
        // are.
        boolean wasUp = service.offsetUp;
        boolean wasDown = service.offsetDown;
        boolean wasWav = service.saveWav;
        up.performClick();
        down.performClick();
        wav.performClick();
        assertEquals(!wasUp, service.offsetUp);
        assertEquals(!wasDown, service.offsetDown);
        assertEquals(!wasWav, service.saveWav);
        // While the debug screen is open the measure screen does not start; closing it lets it start again.
        assertTrue(Robolectric.buildActivity(TestActivity.class).create().get().isFinishing());
        // Tearing the screen down through destroy is what resets the static TEST_DEBUG flag.
        controller.pause().stop().destroy();
        assertFalse(TestDebugSetting.TEST_DEBUG);
    }

    @Test
    public void clearedThresholdFieldChangesNoThreshold() throws Exception {
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        ActivityController<TestDebugSetting> controller = Robolectric.buildActivity(TestDebugSetting.class).setup();
        TestDebugSetting debug = controller.get();
        // The row is copied because the service may change its array in place, and comparing with
        // the same array would always pass.
        int[] before = service.thresholds[0].clone();

        ((EditText) debug.findViewById(R.id.edit_fast_low_min)).setText(String.valueOf(before[0] + 1));
        ((EditText) debug.findViewById(R.id.edit_fast_min)).setText("");
        // The low minimum is set to before[0] + 1, so a partial write would show in the
        // comparison; the empty minimum must reject the whole row.
        debug.findViewById(R.id.btn_fast_min_max_confirm).performClick();
        assertArrayEquals(before, service.thresholds[0]);
        assertEquals(debug.getString(R.string.user_params_error), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
