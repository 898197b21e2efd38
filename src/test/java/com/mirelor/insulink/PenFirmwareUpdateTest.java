package com.mirelor.insulink;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.insulink.DataService;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink1.UpdateInsulinkActivity;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13 job 5: the server names newer pen firmware, the app downloads its .cyacd file, and the
 * upgrade screen writes it into the pen's bootloader. The pen is Robolectric's GATT stand-in that
 * answers each bootloader command later, as a pen does over the air.
 */
@RunWith(RobolectricTestRunner.class)
public class PenFirmwareUpdateTest {
    private HttpServer files;
    private String sn;

    @Before
    public void setUp() throws Exception {
        sn = SettingsTestSupport.bootAndSignIn("otto").getString("sn");
    }

    @After
    public void tearDown() {
        if (files != null) {
            files.stop(0);
        }
    }

    @Test
    public void newFirmwareIsDownloadedAndWrittenToThePen() throws Exception {
        byte[] cyacd = getClass().getResourceAsStream("updatepackage.cyacd").readAllBytes();
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/fw.cyacd", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0, to = cyacd.length - 1;
            if (range != null) {
                String[] r = range.substring(6).split("-");
                from = Integer.parseInt(r[0]);
                to = Integer.parseInt(r[1]);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(cyacd, from, to - from + 1);
            }
        });
        files.start();
        server.StubServer.start().store.insert("firmware", new JSONObject().put("version", "9.1.0").put("min_ver", "1.0.0")
                .put("note", "steadier doses").put("href", "http://127.0.0.1:" + files.getAddress().getPort() + "/fw.cyacd"));
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(AppSettings.INSULINK_UPDATE_PACKAGE, "updatepackage.cyacd");
        saved.delete();
        DataService.requestUpdateInfo(app, sn);
        UserTestSupport.waitFor(() -> saved.length() == cyacd.length && same(saved, cyacd));

        // The user's pen, in bootloader mode, is found by the update search (as the update prompt's
        // confirm button opens it).
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ModelInsulink mine = new ModelInsulink();
        mine.setUid(sn);
        mine.setUuid("C4BE84001144");
        InsulinkRecordDao.getInstance(app).insertModelInsulink(sn, mine);
        BLETestService.OTA_NEW_VERSION = true;
        Robolectric.buildActivity(ConnectInsulinkActivity.class,
                new Intent(app, ConnectInsulinkActivity.class).putExtra("from", "to_update_insulink")).setup();
        BluetoothLeService gatt = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                gatt.onBind(new Intent(app, BluetoothLeService.class)));
        Robolectric.buildService(BLETestService.class).create();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        UserTestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice pen = adapter.getRemoteDevice("C4:BE:84:00:11:44");
        shadowOf(pen).setName("insulinKBL");
        for (BluetoothAdapter.LeScanCallback hit : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            hit.onLeScan(pen, -50, new byte[0]);
        }
        BluetoothGatt link = shadowOf(pen).getBluetoothGatts().get(0);
        BluetoothGattService boot = new BluetoothGattService(UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b"), 0);
        BluetoothGattCharacteristic ota = new BluetoothGattCharacteristic(UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        boot.addCharacteristic(ota);
        shadowOf(link).addDiscoverableService(boot);
        List<String> programmed = new ArrayList<>();
        shadowOf(link).setGattCallback(new Bootloader(shadowOf(link).getGattCallback(), programmed));
        shadowOf(link).notifyConnection(pen.getAddress());

        // The search sees the bootloader and opens the upgrade screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateInsulinkActivity.class.getName(), next.getComponent().getClassName());
        UpdateInsulinkActivity update = Robolectric.buildActivity(UpdateInsulinkActivity.class, next).setup().get();
        UserTestSupport.waitFor(() -> update.findViewById(R.id.update_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, update.findViewById(R.id.ll_update_failure).getVisibility());
        assertEquals(Arrays.asList("0010", "0011"), programmed);
        assertFalse(BLETestService.OTA_NEW_VERSION);
    }

    private static boolean same(File f, byte[] bytes) {
        try {
            return Arrays.equals(Files.readAllBytes(f.toPath()), bytes);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The pen's bootloader: acknowledges each write later, then answers the command it carried
     * (SOP, status, length, data, checksum, EOP); the exit command gets no answer.
     */
    static final class Bootloader extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final List<String> programmed;
        private final Handler air = new Handler(Looper.getMainLooper());
        private int rowSum;
        private int rowLength;

        Bootloader(BluetoothGattCallback app, List<String> programmed) {
            this.app = app;
            this.programmed = programmed;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] p = c.getValue().clone();
            int length = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
            byte[] data;
            switch (p[1]) {
                case 0x38: // enter bootloader: silicon ID 04A61193 and revision 00, as the file's header
                    data = new byte[]{(byte) 0x93, 0x11, (byte) 0xA6, 0x04, 0x00};
                    break;
                case 0x32: // flash size of the array: rows 0 to 511
                    data = new byte[]{0, 0, (byte) 0xFF, 0x01};
                    break;
                case 0x39: // program row: array ID, row (2 bytes), the row's data
                    programmed.add(String.format("%02X%02X", p[6], p[5]));
                    rowSum = 0;
                    for (int i = 4; i < 4 + length; i++) {
                        rowSum += p[i] & 0xFF;
                    }
                    rowLength = length - 3;
                    rowSum += (rowLength & 0xFF) + (rowLength >> 8);
                    data = new byte[0];
                    break;
                case 0x3A: // verify row: the row's file checksum plus its header bytes
                    data = new byte[]{(byte) (-rowSum + (p[4] & 0xFF) + (p[5] & 0xFF) + (p[6] & 0xFF) + (rowLength & 0xFF) + (rowLength >> 8))};
                    break;
                case 0x37: // row data received
                    data = new byte[0];
                    break;
                case 0x31: // application checksum valid
                    data = new byte[]{0x01};
                    break;
                default:
                    data = null;
            }
            air.post(() -> app.onCharacteristicWrite(gatt, c, status));
            if (data == null || p[1] == 0x3B) {
                return;
            }
            byte[] answer = new byte[data.length + 7];
            answer[0] = 0x01;
            answer[2] = (byte) data.length;
            System.arraycopy(data, 0, answer, 4, data.length);
            answer[answer.length - 1] = 0x17;
            air.post(() -> {
                c.setValue(answer);
                app.onCharacteristicChanged(gatt, c);
            });
        }
    }
}
