/*
 * Receives every LE scan result for BleTools and passes on only the devices that clear a chain of
 * checks. The context and device must be present, the name must match BleTools.isTargetDevice, and
 * an insulinKBL device is only accepted during a new-version update. Unless binding is in
 * progress, the address must also be bound to the current user. Each check returns early, so any
 * device that reaches the listener has passed all of them.
 */
package com.mirelor.mybledemo.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

// ----------------------------------------------------
// 蓝牙扫描结果回调
// ----------------------------------------------------
class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleTools owner;

    ScanCallback(BleTools bleTools) {
        owner = bleTools;
    }

    // ----------------------------------------------------
    // 掃描结果
    // ----------------------------------------------------
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        owner.packetCount++;

        // Logs the first 9 callbacks and then every fifth one (10, 15, 20, and so on). The counter
        // keeps growing across scan restarts.
        if (owner.packetCount<10 || owner.packetCount%5 == 0) {
            Log.w("DATA_TRANSFER_PROCESS", "mLeScanCallback - " + owner.packetCount);
        }

        // 上下文为空,中止
        if (owner.context == null) {
            return;
        }

        // 参数丢失,中止
        if (device == null) {
            return;
        }

        // 非指定设备，丢弃
        if ( !owner.isTargetDevice(device) ) {
            Log.i("MESSAGE_LOG", "mLeScanCallback 过滤设备"
                    + "  name:"+device.getName()
                    + " , address:" + device.getAddress()
                    + " , BondState:" + device.getBondState()
                    + " , uuid:" + device.getUuids());
            return;
        }

		/*
         * 设备名为insulinKBL且未执行新版本升级时，断开连接，退出
		 */
        if (	device.getName().equalsIgnoreCase("insulinKBL")
                && !BLETestService.OTA_NEW_VERSION) {
            // getName cannot be null here, since isTargetDevice already required a non-empty name.
            // The refresh flag is set before disconnecting.
            Log.e("MESSAGE_LOG", "非执行升级。。。");
            BluetoothLeService.setNeedRefresh(true);
            BluetoothLeService.disconnect();
            return;
        }

		/*
		 * 正在绑定时不校验是否已绑定
		 * 否则查询数据库是否有绑定，无绑定扔掉广播包
		 */
        if ( !BleTools.IS_PERFORM_BINDING && !InsulinkRecordDao.getInstance(owner.context).queryCurrentUserInsulinkList().
                contains(device.getAddress().replaceAll(":", ""))) {
            // The stored list is matched against the address with its colons removed, so
            // "AA:BB:CC:DD:EE:FF" is looked up as "AABBCCDDEEFF". While IS_PERFORM_BINDING is
            // true, the database is not queried at all.
            return;
        }

        Log.e("DATA_TRANSFER_PROCESS", "发现有效设备"
                + " name:"+device.getName()
                + " , address:" + device.getAddress()
                + " , BondState:" + device.getBondState()
                + " , uuid:" + device.getUuids());

        if (owner.scanListener != null) {
            owner.scanListener.onScanResult(device, rssi, scanRecord);
        }

    }

}
