/*
 * Runnable that asks the held MainActivity to start its BLE service.
 */
package com.mirelor.main.ui;

class MainRefreshTask implements Runnable {
    final MainActivity activity;

    MainRefreshTask(MainActivity a) {
        activity = a;
    }

    @Override
    public void run(){
    	activity.startBleService();

    }
}
