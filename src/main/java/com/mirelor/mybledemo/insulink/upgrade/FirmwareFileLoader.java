/*
 * Runnable that, while the upgrader is active, reads the firmware file's line count and data rows
 * into the upgrader. An index or null failure while parsing is reported as an invalid-file error.
 */
package com.mirelor.mybledemo.insulink.upgrade;

import android.util.Log;

import com.mirelor.R;

class FirmwareFileLoader implements Runnable {
	
	final OtaUpgrader upgrader;
	final FirmwareFile firmwareFile;

	FirmwareFileLoader(OtaUpgrader upgrader, FirmwareFile firmwareFile) {
		this.upgrader = upgrader;
		this.firmwareFile = firmwareFile;
	}
	@Override
	public void run() {
		if(upgrader.active) {
			try {
				upgrader.totalLines = firmwareFile.getTotalLines();
				Log.e("MIRELOR_OTA","总行数:"+upgrader.totalLines);
				upgrader.programRows = firmwareFile.readDataLines();
			} catch (IndexOutOfBoundsException | NullPointerException e) {
    		    OtaUpgrader.showError(upgrader, upgrader.activity.getResources().getString(R.string.ota_alert_invalid_file), true);
			}
    	}
	}
	
}
