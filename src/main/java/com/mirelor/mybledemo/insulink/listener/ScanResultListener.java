/*
 * Callback for each device a scan finds, with its signal strength and raw advertisement record.
 */
package com.mirelor.mybledemo.insulink.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描结果监听
 */
public interface ScanResultListener {
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
