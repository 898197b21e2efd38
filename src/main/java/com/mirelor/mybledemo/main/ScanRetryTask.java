/*
 * Posted 2000 ms after a completed transfer; starts a scan only if none is already running.
 */
package com.mirelor.mybledemo.main;

class ScanRetryTask implements Runnable {
    final BLETestService service;

    ScanRetryTask(BLETestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!BLETestService.SCANNING) {
            service.startScan("length == 1");
        }
    }
}
