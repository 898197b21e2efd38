package com.mirelor.insulink;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The insulin pen, shared by the pen tests and the start, played through Robolectric's Bluetooth
 * shadows as a pen in range does. While it is awake and has no link it answers each running scan
 * once a second; it accepts the GATT connection and offers its data service (data d001 with its
 * notification switch, time d003, software revision 2a28) or, in bootloader mode, the bootloader
 * service, and answers each write a moment later, as over the air. Once the app switches its data
 * notifications on it sends the injections it holds, each 6-byte record (index, seconds, units)
 * after the app acknowledged the one before, then a one-byte end, and sleeps once that link
 * drops. When its link drops the phone broadcasts ACTION_ACL_DISCONNECTED.
 */
public final class PenPlayer {
    private static final UUID DATA = UUID.fromString("0000d001-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA = UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b");

    /** The rows the bootloader programmed (array id and row, in hex), in order. */
    public final List<String> programmed = new ArrayList<>();
    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final ArrayDeque<byte[]> injections = new ArrayDeque<>();
    private boolean awake = true;
    private boolean bootloader;
    private boolean ended;
    private BluetoothGatt link;
    private int index;

    /** A pen named InsulinK comes in range, awake. */
    public PenPlayer(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("InsulinK");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        air.post(advertise);
    }

    /** Bluetooth is switched on, as on a phone where it is. */
    public static void adapterOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The phone hands the app's GATT service to whoever binds it (the search service does). */
    public static void bindGattService() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService gatt = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                gatt.onBind(new Intent(app, BluetoothLeService.class)));
    }

    /** The pen holds an injection of the units given, taken minutes ago, and wakes. */
    public void inject(int units, int minutesAgo) {
        long at = System.currentTimeMillis() / 1000 - minutesAgo * 60L;
        injections.add(new byte[]{(byte) ++index, (byte) at, (byte) (at >> 8), (byte) (at >> 16), (byte) (at >> 24), (byte) units});
        awake = true;
    }

    /** The pen restarts in bootloader mode, named insulinKBL, awake. */
    public void boot() {
        bootloader = true;
        shadowOf(device).setName("insulinKBL");
        awake = true;
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (awake && link == null) {
                // The app's scan timer starts and stops the scan on its own thread, and the shadow
                // keeps the callbacks in a plain set: a copy taken meanwhile may fail or hold a
                // null, and the next advertisement, a second later, reaches the scan instead.
                List<BluetoothAdapter.LeScanCallback> scans;
                try {
                    scans = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
                } catch (ConcurrentModificationException e) {
                    scans = new ArrayList<>();
                }
                for (BluetoothAdapter.LeScanCallback scan : scans) {
                    if (scan != null) {
                        scan.onLeScan(device, -50, new byte[0]);
                    }
                }
            }
            air.postDelayed(this, 1000);
        }
    };

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service;
        if (bootloader) {
            service = new BluetoothGattService(UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b"), 0);
            service.addCharacteristic(new BluetoothGattCharacteristic(OTA, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        } else {
            service = new BluetoothGattService(UUID.fromString("0000d000-0000-1000-8000-00805f9b34fb"), 0);
            BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
            data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(data);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000d003-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            revision.setValue("1.0.0");
            service.addCharacteristic(revision);
        }
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Air(shadow.getGattCallback()));
        link = gatt;
        ended = false;
        air.postDelayed(() -> shadow.notifyConnection(device.getAddress()), 100);
    }

    /** Between the app's GATT callback and the pen: what the app writes reaches the pen. */
    private final class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private int rowSum;
        private int rowLength;

        Air(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == link) {
                link = null;
                awake &= !ended;
                air.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(gatt, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                sendNext(gatt, d.getCharacteristic());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] p = c.getValue().clone();
            air.post(() -> app.onCharacteristicWrite(gatt, c, status));
            if (OTA.equals(c.getUuid())) {
                answer(gatt, c, p);
            } else if (DATA.equals(c.getUuid()) && p.length == 1) {
                // The app acknowledged a record.
                sendNext(gatt, c);
            }
        }

        private void sendNext(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            byte[] next = injections.isEmpty() ? new byte[]{0} : injections.poll();
            ended = next.length == 1;
            notify(gatt, c, next);
        }

        private void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            air.post(() -> {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c);
            });
        }

        /**
         * The bootloader answers the command a write carried (SOP, status, length, data, checksum,
         * EOP); the exit command gets no answer.
         */
        private void answer(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] p) {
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
                    return;
            }
            byte[] answer = new byte[data.length + 7];
            answer[0] = 0x01;
            answer[2] = (byte) data.length;
            System.arraycopy(data, 0, answer, 4, data.length);
            answer[answer.length - 1] = 0x17;
            notify(gatt, c, answer);
        }
    }
}
