/*
 * Receives version broadcasts. On ACTION_READ_VERSION_SUCCESS it stores the "version" extra in the
 * static RecordFragment.CURENTINSULINKVERSION and then asks the fragment to update its Insulink
 * version.
 */
package com.mirelor.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 收到广播改变小图标显示
 *
 */
class VersionReceiver extends BroadcastReceiver {
	final RecordFragment fragment;

	VersionReceiver(RecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override  
    public void onReceive(Context context, Intent intent) {  
        String action=intent.getAction();
        Log.e("DATA_TRANSFER_PROCESS", "\u6536\u5230\u5e7f\u64ad"+" - action = "+action);
        // Any other action is only logged.
        if(action.equals("android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS")){
			Bundle b=intent.getExtras();
			// The static field is written before updateInsulinkVersion runs, so the new value is
			// already in place during that call.
			RecordFragment.CURENTINSULINKVERSION=b.getString("version");// 获取版本号
			fragment.updateInsulinkVersion();
	    } 
    } 
}
