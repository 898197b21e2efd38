/*
 * Runnable whose run only calls startUpgrade on the given OtaUpgrader.
 */
package com.mirelor.mybledemo.insulink.upgrade;

class UpgradeStartRunnable implements Runnable {
    
	final OtaUpgrader upgrader;
	
	UpgradeStartRunnable(OtaUpgrader upgrader) {
		this.upgrader = upgrader;
	}
	
    @Override
    public void run() {
    	upgrader.startUpgrade();
    }
}
