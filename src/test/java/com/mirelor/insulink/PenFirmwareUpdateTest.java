/*
 * Runs one firmware update end to end. A loopback HTTP server serves a bundled .cyacd file, the
 * stub API server announces it, and the app downloads it into the update-package folder. A
 * PenPlayer in bootloader mode is then found by the BLE search, which opens UpdateInsulinkActivity
 * to write the file's rows into the pen. The test waits for the complete saved file before
 * starting the search. It also switches the adapter on and binds the GATT service before the
 * search service is created.
 */
package com.mirelor.insulink;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.insulink.DataService;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink1.UpdateInsulinkActivity;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server names newer pen firmware, the app downloads its .cyacd file, and the
 * upgrade screen writes it into the pen's bootloader. The pen is PenPlayer in bootloader mode, which
 * answers each bootloader command later, as a pen does over the air.
 */
@RunWith(RobolectricTestRunner.class)
public class PenFirmwareUpdateTest {
    /**
     * Null until the test creates it; tearDown checks for that, so a failure before creation does
     * not throw a second time.
     */
    private HttpServer files;
    private String sn;

    @Before
    public void setUp() throws Exception {
        sn = SettingsTestSupport.bootAndSignIn("otto").getString("sn");
    }

    @After
    public void tearDown() {
        if (files != null) {
            // A delay of 0 stops the server at once and releases its port.
            files.stop(0);
        }
    }

    @Test
    public void newFirmwareIsDownloadedAndWrittenToThePen() throws Exception {
        // Loaded from the classpath beside this class; these bytes are both what the server sends
        // and what the saved file must equal.
        byte[] cyacd = getClass().getResourceAsStream("updatepackage.cyacd").readAllBytes();
        // Port 0 lets the system choose a free port, which is read back through getAddress() to
        // build the href.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/fw.cyacd", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0, to = cyacd.length - 1;
            if (range != null) {
                // For a header such as bytes=100-199, substring(6) drops "bytes=", and the split
                // gives from 100 and to 199.
                String[] r = range.substring(6).split("-");
                from = Integer.parseInt(r[0]);
                to = Integer.parseInt(r[1]);
            }
            // The range is inclusive, so the length is to - from + 1: 100 bytes for the example
            // above, sent with 206, while a request without a range gets 200 and the whole file.
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(cyacd, from, to - from + 1);
            }
        });
        files.start();
        // The stub server's firmware entry carries the version, the minimum version, the note and
        // a link to the loopback server's actual port.
        server.StubServer.start().store.insert("firmware", new JSONObject().put("version", "9.1.0").put("min_ver", "1.0.0")
                .put("note", "steadier doses").put("href", "http://127.0.0.1:" + files.getAddress().getPort() + "/fw.cyacd"));
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(AppSettings.INSULINK_UPDATE_PACKAGE, "updatepackage.cyacd");
        // Any file left by an earlier run is removed, so the wait below can only succeed on a
        // fresh download.
        saved.delete();
        DataService.requestUpdateInfo(app, sn);
        // The cheap length check comes first, and the full byte comparison runs only once the size
        // is right, so a partly written file never passes.
        UserTestSupport.waitFor(() -> saved.length() == cyacd.length && same(saved, cyacd));

        // The user's pen, in bootloader mode, is found by the update search (as the update prompt's
        // confirm button opens it).
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        PenPlayer.adapterOn();
        ModelInsulink mine = new ModelInsulink();
        mine.setUid(sn);
        // The same device as the PenPlayer address below, written without colons.
        mine.setUuid("C4BE84001144");
        InsulinkRecordDao.getInstance(app).insertModelInsulink(sn, mine);
        // Set before the search starts; the last assertion expects the upgrade to have cleared it.
        BLETestService.OTA_NEW_VERSION = true;
        Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "to_update_insulink")).setup();
        PenPlayer.bindGattService();
        Robolectric.buildService(BLETestService.class).create();
        // Two seconds of main-looper time let the search service begin, and the next line waits
        // until it has registered an LE scan callback.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        UserTestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        PenPlayer pen = new PenPlayer("C4:BE:84:00:11:44");
        // The constructor only posts its first advertisement to the main looper, so boot() runs
        // before the pen is ever seen; it therefore shows its bootloader name and offers the
        // bootloader service when the app connects.
        pen.boot();

        // The search sees the bootloader and opens the upgrade screen.
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent it returns.
        UserTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(UpdateInsulinkActivity.class.getName(), next.getComponent().getClassName());
        UpdateInsulinkActivity update = Robolectric.buildActivity(UpdateInsulinkActivity.class, next).setup().get();
        UserTestSupport.waitFor(() -> update.findViewById(R.id.update_success).getVisibility() == View.VISIBLE);
        // The start-up check, once the upgrade has begun, no longer fails it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, update.findViewById(R.id.ll_update_failure).getVisibility());
        // Each entry is the two-byte row field of one program-row command, printed high byte
        // first, so exactly two rows were written: 0x0010 and then 0x0011.
        assertEquals(Arrays.asList("0010", "0011"), pen.programmed);
        assertFalse(BLETestService.OTA_NEW_VERSION);
    }

    /**
     * Any read error, such as the file not existing yet while the wait polls, counts as a
     * mismatch, so the wait keeps polling instead of throwing.
     */
    private static boolean same(File f, byte[] bytes) {
        try {
            return Arrays.equals(Files.readAllBytes(f.toPath()), bytes);
        } catch (Exception e) {
            return false;
        }
    }
}
