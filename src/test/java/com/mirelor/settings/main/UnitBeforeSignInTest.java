/*
 * Boots the modules with no account signed in, so the active user is temporary, and changes the
 * glucose unit through the settings dialog. Whichever unit is shown first, the test picks the
 * other one. It waits until unitState reaches that unit and AppSettings holds it.
 */
package com.mirelor.settings.main;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A phone not signed in (its temporary user) changes the glucose unit too. */
@RunWith(RobolectricTestRunner.class)
public class UnitBeforeSignInTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        SettingsTestSupport.boot();
    }

    @Test
    public void unitChangesBeforeSigningIn() throws Exception {
        SettingsMainActivity a = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        assertTrue(((AppContext) a.getApplication()).getActiveUser().isTemp());
        // The other unit than the one shown: mmol/L (0) is the top button, mg/dL (1) the centre one.
        int other = 1 - a.unitState;
        a.findViewById(R.id.settings_glucose_unit).performClick();
        ShadowDialog.getLatestDialog().findViewById(other == 0 ? R.id.two_button_dialog_top_button
                : R.id.two_button_dialog_center_button).performClick();
        // Polls because the change is not applied on the click itself. No server entry is checked
        // for the temporary user.
        UserTestSupport.waitFor(() -> a.unitState == other);
        assertEquals(GlucoseUnit.getGlucoseUnitById(other), AppSettings.getInstance(a).getGlucoseUnit());
    }
}
