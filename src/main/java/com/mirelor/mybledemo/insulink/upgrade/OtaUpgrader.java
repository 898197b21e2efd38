/*
 * Keeps the packet writer, checksum type and silicon data in static fields so the status receiver
 * and the static helpers share them, while the rows and flags of a run live on the instance. start
 * must come first: it registers the receiver and turns on notifications, and after its half-second
 * delay the upgrade resets the stored step, loads the file and sends the first command. Each
 * command's step is written to preferences before the command is sent, so its answer is decoded
 * for that step. stop ends a run once.
 */
package com.mirelor.mybledemo.insulink.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattIntents;
import com.mirelor.mybledemo.main.BleUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 固件升级：把升级文件逐行写入注射笔的bootloader。OtaStatusReceiver 按 PREF_BOOTLOADER_STATE
 * 处理每个应答并发出下一条命令；进度、完成和错误交给 BootloaderProgressListener。
 */
public class OtaUpgrader {
    private static final UUID OTA_CHARACTERISTIC = UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b");
    /** Row data bytes sent in one packet; a longer row goes out in send-data packets first. */
    private static final int MAX_DATA_SIZE = 133;

    public interface BootloaderProgressListener {
        void onProgress(int percent);

        void onComplete();

        void onError(String message);
    }

    /**
     * Static so the receiver and the static helpers reach the same writer and characteristic; a
     * new start replaces them.
     */
    static BluetoothGattCharacteristic mOTACharacteristic;
    static OtaFirmwareWrite mOtaFirmwareWrite;
    static int mCheckSumType;
    static String mSiliconID;
    static String mSiliconRev;

    Activity activity;
    /**
     * true from start until stop; startUpgrade checks it, so a stop during the delay cancels the
     * upgrade.
     */
    boolean active;
    /**
     * Keeps stop from running twice.
     */
    boolean stopped;
    int totalLines;
    List<ProgramRow> programRows;
    int mStartRow;
    int mEndRow;
    ProgressDialog bondingProgressDialog;
    private BootloaderProgressListener listener;
    /**
     * One receiver per upgrader, registered in start and unregistered in stop.
     */
    private final OtaStatusReceiver statusReceiver = new OtaStatusReceiver(this);

    public void setBootloaderProgressListener(BootloaderProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Starts on the pen's bootloader service: listens to its answers and, half a second later,
     * loads the upgrade file and enters the bootloader. Without the service nothing starts.
     */
    public void start(BluetoothGattService service, Activity activity) {
        this.activity = activity;
        // The activity is stored even when nothing starts, so a later stop can still reset the
        // preferences.
        if (service == null || service.getCharacteristic(OTA_CHARACTERISTIC) == null) {
            Log.e("MIRELOR_OTA", "no bootloader service");
            return;
        }
        active = true;
        stopped = false;
        bondingProgressDialog = new ProgressDialog(activity);
        mOTACharacteristic = service.getCharacteristic(OTA_CHARACTERISTIC);
        mOtaFirmwareWrite = new OtaFirmwareWrite(mOTACharacteristic);
        // The receiver gets every service broadcast, not only OTA answers.
        activity.registerReceiver(statusReceiver, GattIntents.makeGattUpdateIntentFilter());
        BluetoothLeService.setCharacteristicNotification(mOTACharacteristic, true);
        // Handler() binds to the calling thread's looper, so start must be called on a looper
        // thread such as the main thread.
        new Handler().postDelayed(new UpgradeStartRunnable(this), 500);
    }

    /** Reads the downloaded upgrade file and sends the enter-bootloader command. */
    void startUpgrade() {
        if (!active) {
            return;
        }
        // Clears the step, row number, start position and array ID left by an earlier run.
        resetState();
        FirmwareFile file;
        try {
            file = new FirmwareFile(AppSettings.INSULINK_UPDATE_PACKAGE + File.separator + BleUtils.ASSETS_CYACD);
            mSiliconID = file.getSiliconId();
            mSiliconRev = file.getSiliconRev();
            mCheckSumType = file.getCheckSumType();
        } catch (IOException | RuntimeException e) {
            showError(this, activity.getResources().getString(R.string.ota_alert_invalid_file), true);
            return;
        }
        new FirmwareFileLoader(this, file).run();
        // With no rows, it returns without sending any command.
        if (programRows == null || programRows.isEmpty()) {
            return;
        }
        // The step is set before the command, so otaStatus reads the answer as silicon ID and
        // revision.
        GattIntents.setStringSharedPreference(activity, "PREF_BOOTLOADER_STATE", "56");
        mOtaFirmwareWrite.OTAEnterBootLoaderCmd(mCheckSumType);
    }

    /**
     * Sends the next part of a row: the flash size of a new array first, then send-data packets
     * while more than MAX_DATA_SIZE bytes are left, then the program-row command with the rest.
     */
    static void writeProgrammableData(OtaUpgrader upgrader, int rowNo) {
        ProgramRow row = upgrader.programRows.get(rowNo);
        Activity activity = upgrader.activity;
        // Compared as bytes because the preference holds the ID as an int. After resetState it is
        // 0, so a first row with array ID 0 goes straight to its data.
        if ((byte) row.arrayId != (byte) GattIntents.getIntSharedPreference(activity, "PREF_EXTRA_ARRAY_ID")) {
            byte[] arrayId = {(byte) row.arrayId};
            GattIntents.setIntSharedPreference(activity, "PREF_EXTRA_ARRAY_ID", arrayId[0]);
            // The answer gives the start and end row of the new array; this row itself is sent on
            // a later call.
            GattIntents.setStringSharedPreference(activity, "PREF_BOOTLOADER_STATE", "50");
            mOtaFirmwareWrite.OTAGetFlashSizeCmd(arrayId, mCheckSumType, arrayId.length);
            return;
        }
        int start = GattIntents.getIntSharedPreference(activity, "PREF_PROGRAM_ROW_START_POS");
        // For a 288-byte row: start 0 sends bytes 0 to 132 and stores 133, start 133 sends bytes
        // 133 to 265 and stores 266, and the last 22 bytes go with the program-row command.
        if (row.dataSize - start > MAX_DATA_SIZE) {
            GattIntents.setIntSharedPreference(activity, "PREF_PROGRAM_ROW_START_POS", start + MAX_DATA_SIZE);
            GattIntents.setStringSharedPreference(activity, "PREF_BOOTLOADER_STATE", "55");
            mOtaFirmwareWrite.OTAProgramRowSendDataCmd(Arrays.copyOfRange(row.data, start, start + MAX_DATA_SIZE), mCheckSumType);
        } else {
            long rowNumber = Long.parseLong(row.address, 16);
            GattIntents.setStringSharedPreference(activity, "PREF_BOOTLOADER_STATE", "57");
            mOtaFirmwareWrite.OTAProgramRowCmd(rowNumber >> 8, rowNumber & 0xFF, row.arrayId,
                    Arrays.copyOfRange(row.data, start, row.dataSize), mCheckSumType);
        }
    }

    static void updateProgress(OtaUpgrader upgrader, int row, int total) {
        if (upgrader.listener != null) {
            // Integer division: row 37 of 120 gives 30 percent.
            upgrader.listener.onProgress(row * 100 / total);
        }
    }

    /** Reports the error and shows it; its button drops the connection when disconnect is set. */
    static void showError(OtaUpgrader upgrader, String message, boolean disconnect) {
        if (upgrader.listener != null) {
            upgrader.listener.onError(message);
        }
        // A finishing activity gets no dialog, but the listener has still been told.
        if (!upgrader.activity.isFinishing()) {
            new AlertDialog.Builder(upgrader.activity).setMessage(message)
                    .setPositiveButton(R.string.sure, new DisconnectClickListener(upgrader, !disconnect)).show();
        }
    }

    static void handleDisconnect(OtaUpgrader upgrader, BluetoothDevice device) {
        Log.e("MIRELOR_OTA", "disconnected from " + device);
        upgrader.cancelPairing();
        upgrader.stop();
    }

    void disableNotification(BluetoothGattCharacteristic characteristic) {
        BluetoothLeService.setCharacteristicNotification(characteristic, false);
    }

    void resetState() {
        GattIntents.setStringSharedPreference(activity, "PREF_BOOTLOADER_STATE", "");
        GattIntents.setIntSharedPreference(activity, "PREF_PROGRAM_ROW_NO", 0);
        GattIntents.setIntSharedPreference(activity, "PREF_PROGRAM_ROW_START_POS", 0);
        GattIntents.setIntSharedPreference(activity, "PREF_EXTRA_ARRAY_ID", 0);
    }

    /** Removes the pen's pairing, which the bootloader made. */
    void cancelPairing() {
        if (BluetoothLeService.mBluetoothAdapter == null || BluetoothLeService.getmBluetoothDeviceAddress() == null) {
            return;
        }
        BluetoothDevice device = BluetoothLeService.mBluetoothAdapter.getRemoteDevice(BluetoothLeService.getmBluetoothDeviceAddress());
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                // removeBond is hidden and called by reflection; a failure is only logged.
                device.getClass().getMethod("removeBond").invoke(device);
            } catch (Exception e) {
                Log.e("MIRELOR_OTA", "removeBond: " + e);
            }
        }
    }

    /**
     * Ends the upgrade; after the exit command (state "59") it is complete and the pen is scanned
     * for again.
     */
    public void stop() {
        // A second call does nothing; with no activity, for example before any start, it returns
        // without marking stopped.
        if (stopped || activity == null) {
            return;
        }
        stopped = true;
        // Read before resetState below clears the step.
        boolean complete = active && "59".equals(GattIntents.getStringSharedPreference(activity, "PREF_BOOTLOADER_STATE"));
        if (active) {
            active = false;
            try {
                // unregisterReceiver throws for a receiver that is not registered; that is only
                // logged.
                activity.unregisterReceiver(statusReceiver);
            } catch (Exception e) {
                Log.e("MIRELOR_OTA", "unregisterReceiver: " + e);
            }
        }
        resetState();
        if (complete) {
            if (listener != null) {
                listener.onComplete();
            }
            // Sent after onComplete, so the listener runs before any receiver of the success
            // broadcast.
            activity.sendBroadcast(new Intent(GattIntents.ACTION_UPGRADE_SUCCESS));
        }
    }
}
