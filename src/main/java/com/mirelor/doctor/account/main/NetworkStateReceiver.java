/*
 * Broadcast receiver for DoctorAccountQRCapture that, on each delivered intent, asks
 * ConnectivityManager for the mobile and Wi-Fi networks and tells the activity's viewfinder
 * whether either is connected.
 */
package com.mirelor.doctor.account.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {
    final DoctorAccountQRCapture activity;

    NetworkStateReceiver(DoctorAccountQRCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 设备可能没有移动网络或 Wi-Fi，此时对应的 NetworkInfo 为 null
        if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
            // Offline only when neither network reports connected, counting an absent network as
            // disconnected.
            activity.viewfinderView.setInternetState(false);
        } else {
            // One connected network is enough, e.g. Wi-Fi up on a device with no mobile radio
            // gives true.
            activity.viewfinderView.setInternetState(true);
        }
    }
}
