/*
 * Keeps one GATT connection to the pen in static fields, so callers use static methods without
 * binding, while the bound service only supplies the Bluetooth adapter through initialize. connect
 * opens the link with one shared callback, and each GATT event that callback receives becomes a
 * broadcast through the application context that connect saves, so nothing is sent before the
 * first connect. Reads, writes, notification switches and service discovery act on the current
 * handle and do nothing while it is null. Answers on the OTA characteristic are decoded by
 * otaStatus according to the bootloader step stored in preferences.
 */
package com.mirelor.mybledemo.insulink;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 蓝牙GATT连接服务：连接注射笔，读写特征，并把每个GATT回调转为广播（见GattIntents）。
 * The connection is one per app, so its handles are static.
 */
@TargetApi(18)
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    /**
     * Standard Client Characteristic Configuration descriptor; writing it tells the pen to start
     * or stop sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String OTA_CHARACTERISTIC = "00060001-f8ce-11e4-abf4-0002a5d5c51b";
    private static final String VERSION_CHARACTERISTIC = "00002a28-0000-1000-8000-00805f9b34fb";

    /**
     * Public so the upgrader can look up the bonded device; set by initialize or, if still null,
     * by connect from the default adapter.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    /**
     * The current GATT client; null before connect, after disconnect(true) and after the
     * disconnect callback of this same client.
     */
    private static BluetoothGatt mBluetoothGatt;
    /**
     * Application context saved by connect, used for broadcasts and preference reads; null until
     * then.
     */
    private static Context mContext;
    private static String mBluetoothDeviceAddress;
    private static String mBluetoothDeviceName;
    /** 0: 未连接, 1: 连接中, 2: 已连接 */
    private static int mConnectionState = 0;
    /**
     * Set by setNeedRefresh and consumed by the next disconnect that finds a client.
     */
    private static boolean needRefresh;

    private final IBinder binder = new LocalBinder();

    /**
     * Lets a component bound to the service reach the running instance, for example to call
     * initialize.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Takes the adapter of the system's Bluetooth manager; false when there is none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null, so a missing manager and a missing adapter both end as
        // false.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * One callback object serves every connection; it uses only static fields, so it is not tied
     * to a service instance.
     */
    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = 2;
                broadcast(new Intent(GattIntents.ACTION_GATT_CONNECTED));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = 0;
                // Closing releases the client whose link dropped.
                gatt.close();
                // Clears the handle only when it is still this client, so the disconnect of an
                // older client does not wipe a newer one made by a later connect.
                if (mBluetoothGatt == gatt) {
                    mBluetoothGatt = null;
                }
                broadcast(new Intent(GattIntents.ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Any failed status ends as the unsuccessful broadcast, without the status value
            // itself.
            broadcast(new Intent(status == BluetoothGatt.GATT_SUCCESS ? GattIntents.ACTION_GATT_SERVICES_DISCOVERED
                    : GattIntents.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write is only logged; no broadcast tells listeners of it.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "write failed: " + status);
                return;
            }
            // OTA writes are answered by notifications, handled in onCharacteristicChanged, so
            // their write confirmations are not broadcast as a write success.
            if (OTA_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                // The exit command gets no answer, as the pen restarts: its write ends the upgrade,
                // with the write's status as the exit's.
                if ("59".equals(GattIntents.getStringSharedPreference(mContext, "PREF_BOOTLOADER_STATE"))) {
                    // hex(status) gives "00" for a successful write, since GATT_SUCCESS is 0.
                    broadcast(new Intent(GattIntents.ACTION_OTA_STATUS)
                            .putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_VERIFY_EXIT_BOOTLOADER", hex(status)));
                }
                return;
            }
            broadcast(new Intent(GattIntents.ACTION_WRITE_SUCCESS));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful read of the version characteristic is reported; other reads and
            // failed reads are dropped.
            if (status == BluetoothGatt.GATT_SUCCESS && VERSION_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                Intent intent = new Intent(GattIntents.ACTION_READ_VERSION_SUCCESS);
                intent.putExtra("version", characteristic.getStringValue(0));
                broadcast(intent);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Notifications on the OTA characteristic are bootloader answers; every other
            // characteristic's bytes go out unparsed as data.
            if (OTA_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                broadcast(otaStatus(value));
            } else {
                Intent intent = new Intent(GattIntents.ACTION_DATA_AVAILABLE);
                intent.putExtra(GattIntents.EXTRA_BYTE_VALUE, value);
                broadcast(intent);
            }
        }
    };

    private static void broadcast(Intent intent) {
        // Before the first connect there is no context, and the event is dropped.
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    private static String hex(int b) {
        // Masks to the low byte and prints two lower-case digits: a byte of -123 (0x85) becomes
        // "85", and 0 becomes "00".
        return String.format(Locale.US, "%02x", b & 0xFF);
    }

    /**
     * Reads a bootloader answer (SOP, status, length (2, little endian), data, checksum (2), EOP)
     * into the extras the step in PREF_BOOTLOADER_STATE waits for.
     */
    static Intent otaStatus(byte[] packet) {
        Intent intent = new Intent(GattIntents.ACTION_OTA_STATUS);
        // The step decides how the same answer layout is read; an empty or unknown step yields the
        // action with no extras.
        String state = GattIntents.getStringSharedPreference(mContext, "PREF_BOOTLOADER_STATE");
        // Seven bytes is a bare answer without data: SOP, status, two length bytes, two checksum
        // bytes and EOP.
        if (packet == null || packet.length < 7) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_ERROR_OTA", "short answer");
            return intent;
        }
        // A non-zero status is reported as the error, and no step data is read.
        String status = hex(packet[1]);
        if (!"00".equals(status)) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_ERROR_OTA", status);
            return intent;
        }
        // Data starts after SOP, status and the two length bytes.
        int d = 4;
        if ("56".equals(state)) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_SILICON_ID",
                    hex(packet[d + 3]) + hex(packet[d + 2]) + hex(packet[d + 1]) + hex(packet[d]));
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_SILICON_REV", hex(packet[d + 4]));
        } else if ("50".equals(state)) {
            // Two little-endian row numbers: bytes 10 00 and 3F 01 give start row 16 and end row
            // 319.
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_START_ROW",
                    String.valueOf((packet[d] & 0xFF) | (packet[d + 1] & 0xFF) << 8));
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_END_ROW",
                    String.valueOf((packet[d + 2] & 0xFF) | (packet[d + 3] & 0xFF) << 8));
        } else if ("55".equals(state)) {
            // These steps carry no data, so the status, which is always "00" by this point, is the
            // result.
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_SEND_DATA_ROW_STATUS", status);
        } else if ("57".equals(state)) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_PROGRAM_ROW_STATUS", status);
        } else if ("58".equals(state)) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_VERIFY_ROW_STATUS", status);
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_VERIFY_ROW_CHECKSUM", hex(packet[d]));
        } else if ("49".equals(state)) {
            intent.putExtra(GattIntents.EXTRA_PREFIX + "EXTRA_VERIFY_CHECKSUM_STATUS", hex(packet[d]));
        }
        return intent;
    }

    public static void connect(String address, String name, Context context) {
        // The application context outlives the caller and is kept for every later broadcast.
        mContext = context.getApplicationContext();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Address and name are saved for the getters, which the upgrader uses to find the device
        // whose bond it removes.
        mBluetoothDeviceAddress = address;
        mBluetoothDeviceName = name;
        // Marks connecting until the callback reports connected or disconnected.
        mConnectionState = 1;
        mBluetoothGatt = device.connectGatt(mContext, false, gattCallback);
    }

    public static void disconnect() {
        // Keeps the client open; the disconnect callback closes it and clears the handle.
        disconnect(false);
    }

    /**
     * Drops the link; close also releases the GATT client at once instead of on the disconnect
     * callback. A refresh requested by setNeedRefresh clears the pen's cached services first.
     */
    public static void disconnect(boolean close) {
        // Copied so the steps below act on one client even if the callback clears the field
        // meanwhile.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        if (needRefresh) {
            needRefresh = false;
            try {
                // refresh is a hidden BluetoothGatt method reached by reflection; if it is missing
                // or fails, the error is logged and the disconnect still goes ahead.
                gatt.getClass().getMethod("refresh").invoke(gatt);
            } catch (Exception e) {
                Log.e(TAG, "refresh: " + e);
            }
        }
        gatt.disconnect();
        // Without close, the state and handle stay until the disconnect callback runs.
        if (close) {
            gatt.close();
            mBluetoothGatt = null;
            mConnectionState = 0;
        }
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static int getConnectionState() {
        return mConnectionState;
    }

    public static void discoverServices() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
        }
    }

    public static List<BluetoothGattService> getSupportedGattServices() {
        // Null when there is no client; otherwise whatever the last discovery found.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    public static void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public static void writeCharacteristicGattDb(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        characteristic.setValue(value);
        // The default write type asks the pen for a response, which is what triggers
        // onCharacteristicWrite.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /** Switches the characteristic's notifications on or off, here and in the pen. */
    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        // This only enables delivery on the phone side; the descriptor write below is what makes
        // the pen send.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // A characteristic without the configuration descriptor gets only the local switch.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public static String getmBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    public static String getmBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }
}
