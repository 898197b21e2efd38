/*
 * Routes GATT and adapter broadcasts to the owning BLETestService by action string. It moves the
 * session through connect, service discovery, write, version read, notifications and data, and
 * restarts scanning after disconnects, upgrades and returns to the foreground. It reads and
 * changes the service's readAfterWrite and resetPending fields and the static CONNECTING,
 * CONNECTED and SCANNING flags.
 */
package com.mirelor.mybledemo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

class GattBroadcastReceiver extends BroadcastReceiver {
    final BLETestService service;

    GattBroadcastReceiver(BLETestService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.e("DATA_TRANSFER_PROCESS", "收到广播 - action = " + action);

        if (action.equals(BLETestService.BLUETOOTH_STATED_CHANGED_ACTION)) {
            UIBroadcastReceiver.sendBroadcast(context, 71, null);

        } else if ("android.bluetooth.device.action.ACTION_WRITE_SUCCESS".equals(action)) {
            // 写数据成功
            Log.e("LOG_1117", "写数据成功");
            // Only the first write success, the time write, triggers the version read; clearing
            // the flag stops later writes from repeating it.
            if (service.readAfterWrite) {
                // 等待写入完成后读取版本号
                service.readVersion();
                service.readAfterWrite = false;
            }
            // Any other write success stops here; only a pending reset leads to disconnect and
            // rescan.
            if (!service.resetPending) {
                return;
            }
            service.resetPending = false;
            Log.e("LOG_1117", "写入FFFF成功 - 断开连接 - 重新扫描");
            BluetoothLeService.disconnect();
            service.startScan("写入FFFF成功");

        } else if ("com.mirelor.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            BLETestService.CONNECTING = false;
            BLETestService.CONNECTED = true;
            Log.e("DATA_TRANSFER_PROCESS", "设备连接成功 - 去发现服务");
            // 设备连接成功 - 执行发现服务操作
            ServiceDiscovery svcDisc = ServiceDiscovery.getInstance(context);
            // The service is registered as the discovery listener before discovery starts, so the
            // results reach onDiscover.
            ServiceDiscovery.setInsulinkDiscoveryListener(service);
            svcDisc.startDiscovery();
        } else if ("com.mirelor.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // 设备连接断开 - 重新扫描
            Log.e("DATA_TRANSFER_PROCESS", "连接断开 - 重置数据 - 开始扫描");
            // CONNECTED is not cleared here, so the broadcast code reflects whether a connection
            // had been made; the ACL_DISCONNECTED branch clears it.
            BluetoothLeService.disconnect();
            BLETestService.CONNECTING = false;
            UIBroadcastReceiver.sendBroadcast(service, BLETestService.CONNECTED ? 76 : 77, null);
            if (!BLETestService.SCANNING) {
                service.startScan("连接断开");
            }
            // startScan only posts a delayed task, so the state is cleared before the scan
            // actually runs.
            service.clearState();
        } else if ("com.mirelor.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            // 收到数据
            Bundle b = intent.getExtras();
            Log.e("DATA_TRANSFER_PROCESS", "收到数据");
            // Only packets carrying this extra key reach handleData.
            if (b.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE")) {
                byte[] txBuffer = intent.getByteArrayExtra("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE");
                service.handleData(txBuffer);
            }
        } else if ("android.bluetooth.device.action.ACTION_UPGRADE_SUCCESS".equals(action)) {
            // 升级完成
            if (BLETestService.SCANNING) {
                return;
            }
            service.startScan("升级完成");

        } else if ("android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS".equals(action)) {
            // 版本读取成功
            Log.e("LOG_1117", "版本号读取成功");
            Bundle data = new Bundle();
            Bundle b = intent.getExtras();
            // 记录BLE版本号
            service.insulink.setBeVersion(b.getString("version"));
            data.putParcelable("insulink", service.insulink);
            UIBroadcastReceiver.sendBroadcast(context, 69, data);
            service.enableNotification();
        } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            // ACL断开
            BLETestService.CONNECTED = false;
            BLETestService.CONNECTING = false;
            UIBroadcastReceiver.sendBroadcast(service, 75, null);
            if (!BLETestService.SCANNING) {
                // For example, a drop 2000 ms after the connect began starts no scan from this
                // branch.
                if (System.currentTimeMillis() - service.connectTime > 3000) {
                    service.startScan("ACL_DISCONNECTED");
                }
            }
        } else if ("android.bluetooth.adapter.action.BECOME_ACTIVE".equals(action)) {
            // 应用程序后台到前台
            if (BLETestService.SCANNING) {
                return;
            }
            service.startScan("后台到前台");
        } else if ("android.bluetooth.adapter.action.ENTER_BACKGROUN".equals(action)) {
            // 程序进入后台
            Log.e("LOG_1117", "退到后台-停止扫描");
            // This matches startScan, which refuses to scan while the app is in the background.
            service.bleTools.stopScanLeDevice();
            BLETestService.SCANNING = false;
        }
    }
}
