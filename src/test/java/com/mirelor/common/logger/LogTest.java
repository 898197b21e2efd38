/*
 * Checks that Logger sends every entry to logcat and writes error entries, but not debug entries,
 * to a log file. setUp resets LogInitializer's static sHasInit flag, grants the phone permission
 * and broadcasts its success, so the app's start builds the logging chain again. The test logs one
 * debug and one error entry, reads logcat through ShadowLog, and then polls the log file until the
 * error entry shows up.
 */
package com.mirelor.common.logger;

import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logger writes through the nodes LogInitializer chains at start: logcat, then the file. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // A new process: the chain is built once per process, at the start below.
        java.lang.reflect.Field built = LogInitializer.class.getDeclaredField("sHasInit");
        built.setAccessible(true);
        // Setting the private static sHasInit back to false through reflection lets the start
        // below run LogInitializer again.
        built.set(null, false);
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The splash's permission step: the app's modules start once the phone permission is given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        // Idling the main looper delivers the broadcast, so the modules start before anything is
        // logged.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyEntryReachesLogcatAndWarningsReachTheFile() throws Exception {
        Logger.d("LogTest", "reading started");
        Logger.e("LogTest", "meter lost");

        assertEquals(2, ShadowLog.getLogsForTag("LogTest").size());
        // Entries keep their order, so index 1 is the Logger.e call and carries Log.ERROR.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("LogTest").get(1).type);

        String dir = NetworkUtils.getSDCardPath();
        // The file lives under the SD card path, or under the app's files dir when that path is
        // null, at /Mirelor/Log/<package name>.log.
        File file = new File((dir == null ? app.getFilesDir().getPath() : dir)
                + "/Mirelor/Log/" + app.getPackageName() + ".log");
        String text = "";
        // The file can be written after Logger.e returns, so it is reread every 50 ms for up to
        // 100 tries, about five seconds.
        for (int i = 0; i < 100 && !text.contains("meter lost"); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        // An entry is written as "[ERROR][tag]: " followed by CRLF and "User Message: " with the
        // text.
        assertTrue(text.contains("[ERROR][LogTest]: \r\nUser Message: meter lost"));
        // The debug entry reaches logcat only, never the file.
        assertFalse(text.contains("reading started"));
    }
}
