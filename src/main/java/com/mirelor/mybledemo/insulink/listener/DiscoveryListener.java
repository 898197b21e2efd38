/*
 * Callback that receives the list of GATT services found on a connected device.
 */
package com.mirelor.mybledemo.insulink.listener;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 服务发现监听
 */
public interface DiscoveryListener {
    void onDiscover(List<BluetoothGattService> serviceList);
}
