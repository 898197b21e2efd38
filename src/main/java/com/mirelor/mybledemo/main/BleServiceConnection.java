/*
 * Sets BLETestService.bluetoothService when the bind to BluetoothLeService completes and clears it
 * when the link drops, so startScan only initialises a live service.
 */
package com.mirelor.mybledemo.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

class BleServiceConnection implements ServiceConnection {
    final BLETestService service;

    BleServiceConnection(BLETestService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d("BLETestService", "已绑定到service");
        // The cast assumes that the binder is BluetoothLeService.LocalBinder.
        service.bluetoothService = ((BluetoothLeService.LocalBinder) iBinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        service.bluetoothService = null;
        Log.d("BLETestService", "已断开绑定service");
    }
}
