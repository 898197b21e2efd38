/*
 * Posted by startScan 1500 ms after SCANNING is set; starts the BleTools scan with the service as
 * listener, so results reach onScanResult.
 */
package com.mirelor.mybledemo.main;

class ScanTask implements Runnable {
    final BLETestService service;

    ScanTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.bleTools.scanLeDevice(service);
    }
}
