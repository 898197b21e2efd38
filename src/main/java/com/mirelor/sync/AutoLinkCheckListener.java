/*
 * Handles the plug dialog's checkbox: each change shows or hides the tip text and stores the
 * choice as the auto-link setting, which PlugReceiver reads to stop showing the dialog on later
 * headset insertions.
 */
package com.mirelor.sync;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirelor.common.keys.AppSettings;

class AutoLinkCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final TextView tv;
	final Context context;
	final PlugReceiver receiver;
	
	AutoLinkCheckListener(PlugReceiver r,TextView tv,Context context){
		this.receiver = r;
		this.tv = tv;
		this.context = context;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("PlugReceiver", "isChecked = " + isChecked);
		tv.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
		AppSettings.getInstance(context).setAutoLink(isChecked);
	}
}
