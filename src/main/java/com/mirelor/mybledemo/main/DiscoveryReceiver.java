/*
 * Receives the GATT service-discovery result broadcasts for ServiceDiscovery. On success it
 * unregisters itself and passes BluetoothLeService's supported services to the shared discovery
 * listener; on failure it unregisters and logs.
 */
package com.mirelor.mybledemo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

class DiscoveryReceiver extends BroadcastReceiver {
    final ServiceDiscovery owner;

    DiscoveryReceiver(ServiceDiscovery serviceDiscovery) {
        owner = serviceDiscovery;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();

        if ("com.mirelor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            // Unregistering first means the receiver handles one outcome per startDiscovery call.
            // The listener is skipped when either it or the service list is null.
            owner.unregisterReceiver(context);	//	取消广播注册,以免多次注册
            // 扫描成功后
            if (ServiceDiscovery.insulinkDiscoveryListener != null && BluetoothLeService.getSupportedGattServices() != null) {
                ServiceDiscovery.insulinkDiscoveryListener.onDiscover(BluetoothLeService.getSupportedGattServices());
            }

            return;

        } else if ("com.mirelor.bluetooth.le.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL".equals(action)) {
            // 扫描失败后
            owner.unregisterReceiver(context);	//	取消广播注册,以免多次注册

            Log.e("ServiceDiscovery", "扫描失败");
        }
    }
}
