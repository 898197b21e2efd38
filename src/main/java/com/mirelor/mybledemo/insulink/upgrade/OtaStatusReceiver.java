/*
 * Drives the bootloader upgrade as a state machine over broadcasts. Each ACTION_OTA_STATUS intent
 * is handled according to the state string stored under PREF_BOOTLOADER_STATE; the handler sends
 * the next command through OtaUpgrader.mOtaFirmwareWrite and, where the step changes, stores the
 * new state. The current row is kept in PREF_PROGRAM_ROW_NO and indexes upgrader.programRows, so
 * rows must be loaded before the start response arrives. The steps run from start, flash size, row
 * send, program and verify, through a whole-image checksum check, to exit, after which pairing is
 * cancelled, the link dropped and the upgrader stopped. Error extras and bond-state broadcasts are
 * handled alongside.
 */
package com.mirelor.mybledemo.insulink.upgrade;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattIntents;

class OtaStatusReceiver extends BroadcastReceiver {

    /**
     * The upgrader whose fields (stopped, programRows, mStartRow, mEndRow, activity) this receiver
     * reads and writes directly.
     */
    final OtaUpgrader upgrader;

    OtaStatusReceiver(OtaUpgrader upgrader) {
        super();
        this.upgrader = upgrader;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Once the upgrader is stopped, every broadcast is dropped, including bond-state changes
        // and error reports.
        if (upgrader.stopped) {
            return;
        }

        // Serializes onReceive calls on this instance, so that reading a state and writing the
        // state that follows it cannot interleave with another broadcast's handling.
        synchronized (this) {  //每收到一次消息都要进行锁

            // The state is read fresh from shared preferences on each broadcast, so it carries the
            // step reached from one response to the next; the branches below compare it
            // case-insensitively.
            final String sharedPrefStatus = GattIntents.getStringSharedPreference(upgrader.activity, "PREF_BOOTLOADER_STATE");
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            Log.e("MIRELOR_OTA","onReceive - sharedPrefStatus - " + sharedPrefStatus + " , action = " + action);
            if ("com.mirelor.bluetooth.le.ACTION_OTA_STATUS".equals(action)) {//升级过程中的状态回调
                // State "56": if either the silicon ID or the revision extra is missing, nothing
                // is sent and the state stays unchanged.
                if (sharedPrefStatus.equalsIgnoreCase("56")) {  //START命令返回 进行GET FLASH命令
                    Log.e("MIRELOR_OTA", "执行开始升级 回调 ");
                    // Start received. Get data about flash size from bootloader
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_SILICON_ID") && extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_SILICON_REV")) {
                        final String siliconIDReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_SILICON_ID");
                        final String siliconRevReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_SILICON_REV");
                        Log.e("MIRELOR_OTA", "siliconIDReceived = " + siliconIDReceived + " , siliconRevReceived = " + siliconRevReceived);
                        // Both values must match the ones OtaUpgrader holds, compared
                        // case-insensitively. On a mismatch the silicon ID error is shown and the
                        // flash-size request is never sent.
                        if (siliconIDReceived.equalsIgnoreCase(OtaUpgrader.mSiliconID) && siliconRevReceived.equalsIgnoreCase(OtaUpgrader.mSiliconRev)) {


                            // The first firmware row's array ID is used for the flash-size request
                            // and stored under PREF_EXTRA_ARRAY_ID, which requires programRows to
                            // be loaded and non-empty.
                            final ProgramRow programRowInfo = upgrader.programRows.get(0);
                            final byte[] arrayIdByte = {(byte) programRowInfo.arrayId};
                            GattIntents.setIntSharedPreference(upgrader.activity,
                                    "PREF_EXTRA_ARRAY_ID", Byte.valueOf(arrayIdByte[0]));
                            Log.e("MIRELOR_OTA", "设置PREF_ARRAY_ID - " + Byte.valueOf(arrayIdByte[0]) + " , 调用GET_FLASH_SIZE");

                            // The request is sent, then the state moves to "50", so the flash-size
                            // response is handled by the next branch.
                            OtaUpgrader.mOtaFirmwareWrite.OTAGetFlashSizeCmd(arrayIdByte, OtaUpgrader.mCheckSumType, arrayIdByte.length);

                            Log.e("TTRXCCYC", "获取FLASH SIZE");

                            // Update status of bootloader& get Flash size of first
                            // array.
                            GattIntents.setStringSharedPreference(upgrader.activity,
                                    "PREF_BOOTLOADER_STATE",
                                    "50");
                        } else {
                            // SiliconID/Rev is not correct.
                            OtaUpgrader.showError(upgrader, upgrader.activity.getResources().getString(R.string.alert_message_silicon_id_error), true);
                        }
                    }
                } else if (sharedPrefStatus.equalsIgnoreCase("50")) {
                    //获取到FLASH SIZE
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_START_ROW") && extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_END_ROW")) {
                        // If flash size of current array is received, start
                        // programming and update status in shared preference.
                        upgrader.mStartRow = Integer.parseInt(extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_START_ROW"));
                        // Both bounds are parsed as decimal strings. When either extra is absent,
                        // the previous mStartRow and mEndRow are kept and writing still begins.
                        upgrader.mEndRow = Integer.parseInt(extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_END_ROW"));
                    }
                    // State "50" does not change the state itself; writeProgrammableData is given
                    // whatever row number PREF_PROGRAM_ROW_NO holds.
                    int rowNo = GattIntents.getIntSharedPreference(upgrader.activity, "PREF_PROGRAM_ROW_NO");
                    Log.e("TTRXCCYC", "得到FLASH SIZE - " + upgrader.mStartRow + " ~ " + upgrader.mEndRow);
                    Log.e("MIRELOR_OTA", "获取FLASH_SIZE返回 - mStartRow = " + upgrader.mStartRow + " , mEndRow = " + upgrader.mEndRow + " , writeProgrammableData - " + rowNo);
                    // Starts process to write data to flash of bootloadable.
                    OtaUpgrader.writeProgrammableData(upgrader, rowNo);
                } else if (sharedPrefStatus.equalsIgnoreCase("55")) {//发送数据
                    // State "55": a send-data status of "00" continues with the same stored row
                    // number; any other status sends no command.
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_SEND_DATA_ROW_STATUS") && extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_SEND_DATA_ROW_STATUS").equalsIgnoreCase("00")) {

                        int rowNo = GattIntents.getIntSharedPreference(upgrader.activity, "PREF_PROGRAM_ROW_NO");
                        OtaUpgrader.writeProgrammableData(upgrader, rowNo);
                    }
                } else if (sharedPrefStatus.equalsIgnoreCase("57")) {//编程行
                    // State "57": only a program-row status of "00" leads to the verify-row
                    // command; other statuses send nothing.
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_PROGRAM_ROW_STATUS") && extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_PROGRAM_ROW_STATUS").equalsIgnoreCase("00")) {
                        int rowNo = GattIntents.getIntSharedPreference(upgrader.activity, "PREF_PROGRAM_ROW_NO");

                        ProgramRow rowInfo = upgrader.programRows.get(rowNo);
                        // The first two hex characters of the address become startRow and the next
                        // two become endRow: address "0012" gives 0 and 18.
                        long startRow = Long.parseLong(rowInfo.address
                                .substring(0, 2), 16);
                        long endRow = Long.parseLong(rowInfo.address
                                .substring(2, 4), 16);
                        Log.e("MIRELOR_OTA", "发送验证命令: OTAVerifyRowCmd");
                        OtaUpgrader.mOtaFirmwareWrite.OTAVerifyRowCmd(startRow, endRow, rowInfo,
                                OtaUpgrader.mCheckSumType);

                        // The state moves to "58" after the command is sent, so the verify
                        // response is checked in the next branch.
                        GattIntents.setStringSharedPreference(upgrader.activity,
                                "PREF_BOOTLOADER_STATE",
                                "58");
                    }

                } else if (sharedPrefStatus
                        .equalsIgnoreCase("58")) {
                    Log.e("MIRELOR_OTA","验证行 返回");
                    // Both a status extra and a checksum extra are needed; without them only an
                    // error is logged and the state stays "58".
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_ROW_STATUS") && extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_ROW_CHECKSUM")) {
                        String statusReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_ROW_STATUS");
                        final String checksumReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_ROW_CHECKSUM");

                        Log.e("MIRELOR_OTA", "验证行 返回 - statusReceived = " + statusReceived + " , checksumReceived = " + checksumReceived);
                        // A status other than "00" is ignored and no error is shown.
                        if (statusReceived.equalsIgnoreCase("00")) {
                            final int rowNo = GattIntents.getIntSharedPreference(upgrader.activity, "PREF_PROGRAM_ROW_NO");
                            // Returns before the row lookup below if there are no rows to index.
                            if (upgrader.programRows == null || upgrader.programRows.isEmpty()) {
                                return;
                            }

                            final ProgramRow rowInfo = upgrader.programRows.get(rowNo);
                            final long startRow = Long.parseLong(rowInfo.address
                                    .substring(0, 2), 16);
                            final long endRow = Long.parseLong(rowInfo.address
                                    .substring(2, 4), 16);
                            // Rebuilds the six bytes the local checksum covers: row type, array
                            // ID, start, end, then the dataSize low byte and high byte; a dataSize
                            // of 300 (0x012C) gives 0x2C, then 0x01.
                            final byte[] data = new byte[]{(byte) rowInfo.rowType,
                                    (byte) rowInfo.arrayId,
                                    (byte) startRow, (byte) endRow,
                                    (byte) rowInfo.dataSize,
                                    (byte) (rowInfo.dataSize >> 8)};
                            //calculateCheckSumVer 的目的是为了   验证校验和是否是一致的  与 checksumRecived比较
                            final int checksum = ChecksumCalculator.calculateCheckSumVerifyRow(
                                    6, data);
                            // Only the low two hex digits are compared: a checksum of 0x1A3 gives
                            // "1a3" and then "a3", and a checksum of 7 gives "7", padded to "07".
                            final String checksumHex = Integer.toHexString(checksum);
                            final String checksumChecked = checksumHex.length() >= 2 ? checksumHex
                                    .substring(checksumHex.length() - 2,
                                            checksumHex.length())
                                    : "0" + checksumHex;
                            // On a match the row advances, and progress is reported as nextRow out
                            // of programRows.size() before either the next row is written or final
                            // verification starts.
                            if (checksumChecked.equalsIgnoreCase(checksumReceived)) {
                                final int nextRow = rowNo + 1;

                                OtaUpgrader.updateProgress(upgrader, nextRow, upgrader.programRows.size());
                                // The new row number is stored and the start position reset to 0
                                // before writing, so later "55" responses, which read
                                // PREF_PROGRAM_ROW_NO, continue with the new row.
                                if (nextRow < upgrader.programRows.size()) {
                                    GattIntents.setIntSharedPreference(upgrader.activity,
                                            "PREF_PROGRAM_ROW_NO", nextRow);
                                    GattIntents.setIntSharedPreference(upgrader.activity,
                                            "PREF_PROGRAM_ROW_START_POS", 0);
                                    Log.e("MIRELOR_OTA", "验证行 返回 - 未达到总行数 继续写下一行 - " + nextRow);
                                    // Call writeProgrammableData with next row if last
                                    // row is not reached.
                                    OtaUpgrader.writeProgrammableData(upgrader, nextRow);
                                }
                                // With 3 rows, verifying row 2 gives nextRow 3, which equals the
                                // size, so the row number and start position reset to 0, the state
                                // moves to "49" and the whole-image checksum check is requested;
                                // here the state is written before the command is sent.
                                if (nextRow == upgrader.programRows
                                        .size()) {  //当达到软件的总行数时
                                    // Checks if the number of rows programmed to
                                    // hardware are the same as total number of rows in
                                    // bootloadable.
                                    // Proceed for verification of check sum.
                                    GattIntents.setIntSharedPreference(upgrader.activity,
                                            "PREF_PROGRAM_ROW_NO", 0);
                                    GattIntents.setIntSharedPreference(upgrader.activity,
                                            "PREF_PROGRAM_ROW_START_POS", 0);

                                    GattIntents
                                            .setStringSharedPreference(
                                                    upgrader.activity,
                                                    "PREF_BOOTLOADER_STATE",
                                                    "49");
                                    Log.e("MIRELOR_OTA", "验证行 返回 - 达到总行数 发送检查总行数命令");
                                    OtaUpgrader.mOtaFirmwareWrite
                                            .OTAVerifyCheckSumCmd(OtaUpgrader.mCheckSumType);
                                }
                            } else {
                                // A checksum mismatch shows an error; it does not advance the row
                                // or change the state.
                                OtaUpgrader.showError(upgrader, upgrader.activity.getResources().getString(R.string.alert_message_checksum_error), false);
                            }
                        }
                    } else {
                        Log.e("MIRELOR_OTA", "验证行 返回 - 异常");
                    }
                } else if (sharedPrefStatus.equalsIgnoreCase("49")) {
                    Log.e("MIRELOR_OTA", "检查总行数返回  ");
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_CHECKSUM_STATUS")) {
                        String statusReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_CHECKSUM_STATUS");
                        Log.e("MIRELOR_OTA", "检查总行数返回  statusReceived = " + statusReceived);
                        // State "49": only a status of "01" sends the exit-bootloader command and
                        // moves the state to "59"; any other status leaves the upgrade where it
                        // is.
                        if (statusReceived.equalsIgnoreCase("01")) {
                            Log.e("MIRELOR_OTA", "检查总行数返回  发送退出bootloader命令");
                            OtaUpgrader.mOtaFirmwareWrite
                                    .OTAExitBootloaderCmd(OtaUpgrader.mCheckSumType);
                            GattIntents.setStringSharedPreference(upgrader.activity,
                                    "PREF_BOOTLOADER_STATE",
                                    "59");
                        }
                    }
                } else if (sharedPrefStatus.equalsIgnoreCase("59")) {
                    if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_EXIT_BOOTLOADER")) {
                        String currentAppVerReceived = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_VERIFY_EXIT_BOOTLOADER");
                    }
                    // State "59": whatever the exit response carries, pairing is cancelled, the
                    // link is disconnected and the upgrader is stopped.
                    android.bluetooth.BluetoothDevice bluetoothDevice = BluetoothLeService.mBluetoothAdapter.getRemoteDevice(BluetoothLeService.getmBluetoothDeviceAddress());
                    upgrader.cancelPairing();
                    Log.e("MIRELOR_OTA", "收到退出bootloader命令  断开连接 取消配对");
                    BluetoothLeService.disconnect(true);
                    upgrader.stop();
                }
            }
            // Errors are checked on every OTA status broadcast after the state branch, so an error
            // extra is reported even when the state branch has already acted on the same intent.
            if ("com.mirelor.bluetooth.le.ACTION_OTA_STATUS".equals(action)) {  //升级 回调错误
                if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_ERROR_OTA")) {
                    final String errorMessage = extras.getString("com.cypress.cysmart.backgroundservices.EXTRA_ERROR_OTA");
                    OtaUpgrader.showError(upgrader, upgrader.activity.getResources().getString(R.string.alert_message_ota_error) + errorMessage, false);
                }
            }
            // The bonding progress dialog is shown while bonding and hidden once bonded, and only
            // a log line is written when the bond is removed. With ERROR as the default, a missing
            // extra matches none of these branches.
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) { //配对改变
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (bondState == BluetoothDevice.BOND_BONDING) { //显示配对进度条
                    GattIntents.bondingProgressDialog(upgrader.activity, 	upgrader.bondingProgressDialog, true);
                } else if (bondState == BluetoothDevice.BOND_BONDED) { //取消配对进度条
                    GattIntents.bondingProgressDialog(upgrader.activity, 	upgrader.bondingProgressDialog, false);
                } else if (bondState == BluetoothDevice.BOND_NONE) {  //取消配对
                    Log.e("MIRELOR_OTA", upgrader.activity.getResources()
                            .getString(R.string.dl_commaseparator)
                            + "["
                            + BluetoothLeService
                            .getmBluetoothDeviceName()
                            + "|"
                            + BluetoothLeService.getmBluetoothDeviceAddress() + "]"
                            + upgrader.activity.getResources().getString(R.string.dl_commaseparator)
                            + upgrader.activity.getResources().getString(
                            R.string.dl_connection_unpaired));
                }
            }
        }
    }
}
