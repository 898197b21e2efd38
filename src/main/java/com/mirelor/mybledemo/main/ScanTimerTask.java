/*
 * On each tick of BleTools' scan timer, restarts the LE scan through bluetoothAdapterStartLeScan
 * on the timer's background thread.
 */
package com.mirelor.mybledemo.main;

import java.util.TimerTask;

// ----------------------------------------------------
// 扫描定时器任务：定时重新启动蓝牙扫描
// ----------------------------------------------------
class ScanTimerTask extends TimerTask {
    final BleTools owner;

    ScanTimerTask(BleTools bleTools) {
        owner = bleTools;
    }

    @Override
    public void run() {
        owner.bluetoothAdapterStartLeScan();
    }
}
