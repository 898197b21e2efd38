/*
 * Turns the device service's state broadcast into a DeviceState and hands it to the compatibility
 * test's static handler with its owner.
 */
package com.mirelor.settings.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.device.DeviceService;

/**
 * Hands the device service's state broadcasts to the compatibility test.
 */
class DeviceStateReceiver extends BroadcastReceiver {

    final SettingCompatibilityTest owner;

    DeviceStateReceiver(SettingCompatibilityTest owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a "state" extra the state is NOT_INSERTED; the extra is an enum ordinal, so
        // values()[ret] throws for a number outside the enum.
        int ret = intent.getIntExtra("state", DeviceService.DeviceState.NOT_INSERTED.ordinal());
        SettingCompatibilityTest.handleDeviceState(owner, DeviceService.DeviceState.values()[ret]);
    }
}
