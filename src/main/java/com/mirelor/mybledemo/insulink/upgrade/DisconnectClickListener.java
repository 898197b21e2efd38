/*
 * Dialog button handler that, when the OTA characteristic exists, disables its notifications and
 * resets the upgrader's state. Unless keepConnection is set, it also disconnects the Bluetooth LE
 * link, passes the device to OtaUpgrader.handleDisconnect and shows a disconnect toast.
 */
package com.mirelor.mybledemo.insulink.upgrade;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.mybledemo.insulink.BluetoothLeService;

class DisconnectClickListener implements DialogInterface.OnClickListener{
    
	final OtaUpgrader upgrader;
	final boolean keepConnection;
	
	DisconnectClickListener(OtaUpgrader upgrader, boolean keepConnection) {
		this.upgrader = upgrader;
		this.keepConnection = keepConnection;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Disables notifications on the characteristic.
    	if(OtaUpgrader.mOTACharacteristic != null){
    		upgrader.disableNotification(OtaUpgrader.mOTACharacteristic);
    		upgrader.resetState();
    		// The device is looked up from the stored address before disconnect is called.
    		BluetoothDevice bluetoothDevice = BluetoothLeService.mBluetoothAdapter
		            .getRemoteDevice(BluetoothLeService
		                  .getmBluetoothDeviceAddress());
    		if(!keepConnection) {
    			BluetoothLeService.disconnect();
                OtaUpgrader.handleDisconnect(upgrader, bluetoothDevice);
                Toast.makeText(upgrader.activity, upgrader.activity.getResources().getString(R.string.alert_message_bluetooth_disconnect), Toast.LENGTH_SHORT).show();
    		}
        }
    }
}
