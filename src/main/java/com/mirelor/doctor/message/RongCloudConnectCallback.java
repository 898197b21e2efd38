/*
 * On a successful connection it broadcasts action 32 through the module's context; the module only
 * logs that action.
 */
package com.mirelor.doctor.message;

import com.mirelor.broadcast.UIBroadcastReceiver;

class RongCloudConnectCallback implements com.mirelor.common.messager.ConnectCallback {

    final DoctorMessageModule module;
    RongCloudConnectCallback(DoctorMessageModule module) {
        this.module =module;
    }

    @Override
    public void onSuccess() {
        UIBroadcastReceiver.sendBroadcast(module.getContext(), 32,null);
    }
}
