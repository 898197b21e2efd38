/*
 * Timeout armed by onScanResult and cancelled by startScan; when it fires it disconnects, clears
 * CONNECTING, sends broadcast 76 if CONNECTED is set or 77 otherwise, and starts a scan unless one
 * is already running.
 */
package com.mirelor.mybledemo.main;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

class DisconnectTask implements Runnable {
    final BLETestService service;

    DisconnectTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BluetoothLeService.disconnect();
        BLETestService.CONNECTING = false;
        UIBroadcastReceiver.sendBroadcast(service, BLETestService.CONNECTED ? 76 : 77, null);
        if (!BLETestService.SCANNING) {
            service.startScan("延时到期");
        }
    }
}
