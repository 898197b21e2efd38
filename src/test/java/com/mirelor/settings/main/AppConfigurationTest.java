/*
 * Drives the app configuration screen after SettingsTestSupport.bootAndSignIn has signed in a user
 * and started the app's modules, so every test sees a signed-in active user. One test reads the
 * server, device and version fields, then starts the device log upload against a StubServer. It
 * follows that upload into the server's device_logs store and onto the clipboard. The other test
 * switches on the chat error report, takes the network away, and checks that the kept crash file
 * names the user's sn but not the token.
 */
package com.mirelor.settings.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.third.rongcloud.RongCloudManager;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imlib.RongIMClient;

import server.StubServer;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app configuration shows build, device and server, and uploads the device log. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {
    /**
     * The account as sign-in returned it; the tests read its id, sn and token.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts with a freshly signed-in user named vera.
        me = SettingsTestSupport.bootAndSignIn("vera");
    }

    @Test
    public void showsTheSetupAndUploadsTheLog() throws Exception {
        AppConfigurationActivity a = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        // The server field must equal ApiConfig.HOST_URL exactly, while the device and version
        // fields only need to be non-empty.
        assertEquals(ApiConfig.HOST_URL, ((EditText) a.findViewById(R.id.et_server_add)).getText().toString());
        assertFalse(((EditText) a.findViewById(R.id.et_device)).getText().toString().isEmpty());
        assertFalse(((EditText) a.findViewById(R.id.et_ver_name)).getText().toString().isEmpty());

        // The settings_test_services click comes before the upload click, and the last assertion
        // expects develop mode to be on after this sequence.
        a.findViewById(R.id.settings_test_services).performClick();
        a.findViewById(R.id.ll_upload_database).performClick();
        // The StubServer is started only after the clicks, and the waits below poll until a
        // device_logs entry with this user's id appears.
        StubServer server = StubServer.start();
        UserTestSupport.waitFor(() -> server.store.find("device_logs", "uid", me.optString("id")) != null);
        // The kept file's address reaches the clipboard once the loading dialog closes.
        android.content.ClipboardManager clip = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        UserTestSupport.waitFor(() -> clip.getText() != null && clip.getText().toString().startsWith("http://"));
        // The clipboard text must begin with the url the server stored for this user's entry,
        // which ties the copied address to this upload.
        assertTrue(clip.getText().toString().startsWith(server.store.find("device_logs", "uid", me.optString("id")).getString("url")));
        assertTrue(com.mirelor.common.keys.AppSettings.getInstance(a).isDevelopeMode());
    }

    @Test
    public void theChatErrorReportCarriesNoTokens() throws Exception {
        AppConfigurationActivity a = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();
        // Switches the chat error report on, then runs the main looper so the click's effects
        // finish before the disconnect.
        a.findViewById(R.id.ss_sned_rong_error).performClick();
        ShadowLooper.idleMainLooper();
        // Offline, the report of a dropped chat connection is kept as a file.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new RongCloudManager is handed the DISCONNECTED status directly, as the chat library
        // would report it.
        new RongCloudManager(a).onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        // Exactly one file whose name starts with crash- must exist in the app's files folder.
        File[] reports = a.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // The report names the user by sn, but the access token from sign-in must not appear in
        // it.
        assertTrue(report.contains(me.getString("sn")));
        assertFalse(report.contains(me.getString("token")));
    }
}
