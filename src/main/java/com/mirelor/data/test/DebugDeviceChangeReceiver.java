/*
 * Broadcast receiver for the debug settings screen that turns the integer "state" extra back into
 * a DeviceState and passes it to TestDebugSetting.setDeviceState.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.device.DeviceService;

class DebugDeviceChangeReceiver extends BroadcastReceiver {
    final TestDebugSetting setting;
    DebugDeviceChangeReceiver(TestDebugSetting setting) {
        this.setting = setting;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MirelorTestDebug", "mDeviceChangeReceiver");
        // The extra holds an enum ordinal and defaults to NOT_INSERTED when it is absent; any
        // value outside 0 to values().length - 1 makes the array lookup throw.
        int state = intent.getIntExtra("state", DeviceService.DeviceState.NOT_INSERTED.ordinal());
        DeviceService.DeviceState ds = DeviceService.DeviceState.values()[state];
        // set state.
        setting.setDeviceState(ds);
    }
}
