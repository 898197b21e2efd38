/*
 * Collects the action and extra names of the service's broadcasts and builds one filter for them
 * together with system Bluetooth events. It also wraps the default shared preferences, where the
 * upgrade keeps its step, row and array state between callbacks, and shows or hides a bonding
 * progress dialog.
 */
package com.mirelor.mybledemo.insulink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.preference.PreferenceManager;


/**
 * The broadcasts of a pen session and the preferences the firmware upgrade keeps its state in.
 */
public class GattIntents {
    public static final String ACTION_GATT_CONNECTED = "com.mirelor.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.mirelor.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.mirelor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL = "com.mirelor.bluetooth.le.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL";
    public static final String ACTION_DATA_AVAILABLE = "com.mirelor.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_OTA_STATUS = "com.mirelor.bluetooth.le.ACTION_OTA_STATUS";
    public static final String ACTION_WRITE_SUCCESS = "android.bluetooth.device.action.ACTION_WRITE_SUCCESS";
    public static final String ACTION_READ_VERSION_SUCCESS = "android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS";
    public static final String ACTION_UPGRADE_SUCCESS = "android.bluetooth.device.action.ACTION_UPGRADE_SUCCESS";
    /**
     * Extras are named by appending a key to this prefix, as otaStatus does with EXTRA_PREFIX +
     * "EXTRA_SILICON_ID".
     */
    public static final String EXTRA_PREFIX = "com.cypress.cysmart.backgroundservices.";
    public static final String EXTRA_BYTE_VALUE = EXTRA_PREFIX + "EXTRA_BYTE_VALUE";

    /**
     * A receiver registered with this filter gets every service broadcast as well as adapter
     * state, ACL disconnect and bond changes, and must tell them apart by action.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_OTA_STATUS);
        filter.addAction(ACTION_WRITE_SUCCESS);
        filter.addAction(ACTION_READ_VERSION_SUCCESS);
        filter.addAction(ACTION_UPGRADE_SUCCESS);
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("android.bluetooth.adapter.action.BECOME_ACTIVE");
        filter.addAction("android.bluetooth.adapter.action.ENTER_BACKGROUN");
        return filter;
    }

    public static int getIntSharedPreference(Context context, String key) {
        // A key never written reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        // commit writes to storage before returning, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getStringSharedPreference(Context context, String key) {
        // A key never written reads as an empty string, which matches no upgrade step.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringSharedPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /** Shows the pairing progress while the pen bonds, and hides it after. */
    public static void bondingProgressDialog(Activity activity, ProgressDialog dialog, boolean show) {
        if (show) {
            // Not cancelable, so the user cannot dismiss it while bonding goes on.
            dialog.setCancelable(false);
            // A finishing activity gets no dialog.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
