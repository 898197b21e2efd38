/*
 * Runs after ServiceDiscovery's delay and asks BluetoothLeService to discover services, but only
 * while the connection state is 2; in any other state it only logs.
 */
package com.mirelor.mybledemo.main;

import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

class DiscoveryRunnable implements Runnable {
    final ServiceDiscovery owner;

    DiscoveryRunnable(ServiceDiscovery serviceDiscovery) {
        owner = serviceDiscovery;
    }

    @Override
    public void run() {
        Log.e("ServiceDiscovery", "开始扫描服务。。。");
        // 2: 已连接
        if (BluetoothLeService.getConnectionState() == 2 ) {
            BluetoothLeService.discoverServices();
        }
    }
}
