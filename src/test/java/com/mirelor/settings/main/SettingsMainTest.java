/*
 * Tests SettingsMainActivity against a StubServer from UserTestSupport.start, with the modules
 * booted before rosa signs in. The unit test picks mmol/L in the unit dialog and waits for
 * unitState to change. It then checks the server's config entry, AppSettings and the row's right
 * text. The other tests check that clearing the cache deletes a file inside a cache subfolder, and
 * that logging out finishes the screen and leaves a temporary active user.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The glucose unit is stored on the server and applied; logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        // Unlike bootAndSignIn, this boots before signing in and does not call switchActivedUser.
        // The server handle is kept for the config check.
        server = UserTestSupport.start();
        SettingsTestSupport.boot();
        me = UserTestSupport.signIn("rosa", "secret1");
    }

    @Test
    public void unitIsStoredAndApplied() throws Exception {
        SettingsMainActivity a = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        // This phone's language starts with mg/dL (1); the user picks mmol/L (0).
        assertEquals(1, a.unitState);
        // The row is named, as on the More tab.
        assertEquals(a.getString(R.string.more_row_settings_glucose_unit),
                ((TextView) a.findViewById(R.id.settings_glucose_unit).findViewById(R.id.tv_left)).getText().toString());
        // Opens the two-button unit dialog, whose top button is mmol/L, id 0.
        a.findViewById(R.id.settings_glucose_unit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.two_button_dialog_top_button).performClick();
        // The change does not land on the click itself, so the test polls unitState before reading
        // the server.
        UserTestSupport.waitFor(() -> a.unitState == 0);
        // The server keeps the unit id under "unit" in the config entry keyed by the user's id.
        assertEquals(0, server.store.find("config", "uid", me.optString("id")).getInt("unit"));
        assertEquals(GlucoseUnit.getGlucoseUnitById(0), AppSettings.getInstance(a).getGlucoseUnit());
        assertEquals(GlucoseUnit.getGlucoseUnitById(0).getName(), ((ImageWithText) a.findViewById(R.id.settings_glucose_unit)).getRightText());
    }

    /** Clear cache also removes what image and web caches keep in their own folders. */
    @Test
    public void clearCacheEmptiesSubfolders() throws Exception {
        SettingsMainActivity a = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        // The file sits one folder deep in the cache dir, so clearing must reach nested folders
        // and not only top-level files.
        java.io.File folder = new java.io.File(a.getCacheDir(), "images");
        folder.mkdirs();
        java.io.File cached = new java.io.File(folder, "photo.jpg");
        cached.createNewFile();
        a.findViewById(R.id.settings_clear_cache).performClick();
        org.junit.Assert.assertFalse(cached.exists());
    }

    @Test
    public void logOutLeavesATemporaryUser() {
        SettingsMainActivity a = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        a.findViewById(R.id.user_me_exit_account).performClick();
        // After logout the active user is a temporary one, not an absent one, and the screen is
        // finishing.
        assertTrue(((AppContext) a.getApplication()).getActiveUser().isTemp());
        assertTrue(a.isFinishing());
    }
}
