package com.mirelor.settings.main;

import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app configuration shows build, device and server, and uploads the device log. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = SettingsTestSupport.bootAndSignIn("vera");
    }

    @Test
    public void showsTheSetupAndUploadsTheLog() throws Exception {
        AppConfigurationActivity a = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        assertEquals(ApiConfig.HOST_URL, ((EditText) a.findViewById(R.id.et_server_add)).getText().toString());
        assertFalse(((EditText) a.findViewById(R.id.et_device)).getText().toString().isEmpty());
        assertFalse(((EditText) a.findViewById(R.id.et_ver_name)).getText().toString().isEmpty());

        a.findViewById(R.id.settings_test_services).performClick();
        a.findViewById(R.id.ll_upload_database).performClick();
        StubServer server = StubServer.start();
        UserTestSupport.waitFor(() -> server.store.find("device_logs", "uid", me.optString("id")) != null);
        // The kept file's address reaches the clipboard once the loading dialog closes.
        android.content.ClipboardManager clip = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        UserTestSupport.waitFor(() -> clip.getText() != null && clip.getText().toString().startsWith("http://"));
        assertTrue(clip.getText().toString().startsWith(server.store.find("device_logs", "uid", me.optString("id")).getString("url")));
        assertTrue(com.mirelor.common.keys.AppSettings.getInstance(a).isDevelopeMode());
    }
}
