/*
 * Creates an empty file in the settings activity's cache directory, clicks clear cache, waits for
 * the success toast and checks the file is gone.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingsClearCacheTest {

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        StubServer.start();
        DoctorAccountSettingsActivity a = Robolectric.buildActivity(DoctorAccountSettingsActivity.class).setup().get();
        File cached = new File(a.getCacheDir(), "page.json");
        // createNewFile returns false if the file already exists; the result is ignored because
        // either way the file is there.
        cached.createNewFile();
        a.findViewById(R.id.settings_clear_cache).performClick();
        // The existence check follows this wait, so it runs only after the success text has been
        // shown.
        AskTestSupport.waitFor(() -> a.getString(R.string.settings_clear_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }
}
