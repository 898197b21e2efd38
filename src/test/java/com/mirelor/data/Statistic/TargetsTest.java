/*
 * Drives DataSettingsActivity, opened with the user's stored settings in the data_settings extra,
 * and types every target field. Save is pressed by finding its icon by text among the title bar's
 * right icons. The saved ModelDataSettings are read back from ModelDataDao in mmol/L: 171 and 90
 * mg/dL become 9.5 and 5.0. A low above the high keeps the screen open with an error on the max
 * field, and a typed value outlives a stop and restart.
 */
package com.mirelor.data.Statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelDataSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * The glucose targets typed on the settings screen (in mg/dL, the app's default unit) are kept
 * in mmol/L; a low above the high is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetsTest {
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Ann");
    }

    /**
     * Fills every field, giving all other pairs a low below the high, so only the after-meal pair
     * passed in decides whether the save goes through; returns the activity after the click.
     */
    private DataSettingsActivity typeAfterMeal(String min, String max) {
        // Opened as the record page opens it, with the user's stored targets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataSettingsActivity.class).putExtra("data_settings",
                ModelDataDao.getInstance(RuntimeEnvironment.getApplication()).querySettings(user.optString("sn")));
        DataSettingsActivity activity = Robolectric.buildActivity(DataSettingsActivity.class, intent).setup().get();
        type(activity, R.id.data_settings_target_diastatic_value, "6.5");
        type(activity, R.id.data_settings_target_emptyStomach_min, "80");
        type(activity, R.id.data_settings_target_emptyStomach_max, "126");
        type(activity, R.id.data_settings_target_eat_before_min, "80");
        type(activity, R.id.data_settings_target_eat_before_max, "126");
        type(activity, R.id.data_settings_target_eat_after_min, min);
        type(activity, R.id.data_settings_target_eat_after_max, max);
        type(activity, R.id.data_settings_target_sleep_before_min, "80");
        type(activity, R.id.data_settings_target_sleep_before_max, "144");
        type(activity, R.id.data_settings_target_dawn_min, "80");
        type(activity, R.id.data_settings_target_dawn_max, "144");
        // The save icon stands in the title bar's right icons.
        DataTestSupport.withText(activity.rightIcons, activity.getString(R.string.icon_string_save)).performClick();
        // Returned after the click so callers can check whether it is finishing.
        return activity;
    }

    private static void type(DataSettingsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void typedTargetsAreSaved() throws Exception {
        // 171 / 18 = 9.5 and 90 / 18 = 5.0, the values asserted below.
        DataSettingsActivity activity = typeAfterMeal("90", "171");

        assertTrue(activity.isFinishing());
        // Read back from the database, not from the screen, so this checks what was stored.
        ModelDataSettings saved = ModelDataDao.getInstance(activity).querySettings(user.getString("sn"));
        assertNotNull(saved);
        assertEquals(9.5f, saved.getHighAfterMeal(), 0.001f);
        assertEquals(5.0f, saved.getLowAfterMeal(), 0.001f);
        assertTrue(saved.isUserModify());
    }

    @Test
    public void typedTargetIsKeptWhenTheScreenComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataSettingsActivity.class).putExtra("data_settings",
                ModelDataDao.getInstance(RuntimeEnvironment.getApplication()).querySettings(user.optString("sn")));
        ActivityController<DataSettingsActivity> controller = Robolectric.buildActivity(DataSettingsActivity.class, intent).setup();
        // Only the after-meal max is typed before the lifecycle round.
        type(controller.get(), R.id.data_settings_target_eat_after_max, "165");
        // Another screen opened over this one, then closed.
        controller.pause().stop().restart().start().resume();

        // pause, stop, restart, start and resume keep the same activity instance, so the field
        // must still read 165.
        assertEquals("165", ((EditText) controller.get().findViewById(R.id.data_settings_target_eat_after_max)).getText().toString());
    }

    @Test
    public void lowAboveHighIsRefused() throws Exception {
        // 162 is above 108, so the save is refused: the screen is not finishing and the max field
        // carries an error.
        DataSettingsActivity activity = typeAfterMeal("162", "108");

        assertFalse(activity.isFinishing());
        assertNotNull(((EditText) activity.findViewById(R.id.data_settings_target_eat_after_max)).getError());
    }
}
