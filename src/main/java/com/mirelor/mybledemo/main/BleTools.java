/*
 * Keeps one shared helper that repeatedly scans over Bluetooth LE for devices whose name contains
 * "nsulin", and hands connection requests to BluetoothLeService. scanLeDevice stores the listener
 * and starts a Timer. The timer's ScanTimerTask calls bluetoothAdapterStartLeScan at once and then
 * every 10 seconds, and each call stops and restarts the scan with the same ScanCallback.
 * ScanCallback reads this object's context, listener, packet counter and name test to filter each
 * result. stopScanLeDevice ends both the scan and the timer, and getBLETools must run before any
 * scan method because it is what sets the adapter.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.listener.ScanResultListener;

import java.util.Timer;
import java.util.UUID;

// ----------------------------------------------------
// BLE蓝牙操作工具类
// ----------------------------------------------------
@TargetApi(18)
public class BleTools {

    // ----------------------------------------------------
    // 日志TAG
    // ----------------------------------------------------
    private final String tag = "BLETools";

    // ----------------------------------------------------
    // 单例类对象
    // ----------------------------------------------------
    private static BleTools instance;

    // ----------------------------------------------------
    // 为true时（绑定流程中）扫描不校验设备是否已绑定
    // ----------------------------------------------------
    public static boolean IS_PERFORM_BINDING           = false;

    // ----------------------------------------------------
    // 扫描设备周期
    // ----------------------------------------------------
    private final long scanPeriod = 10000L;

    // ----------------------------------------------------
    // 定时器实例
    // ----------------------------------------------------
    private 		Timer scanTimer;

    // ----------------------------------------------------
    // 蓝牙适配器
    // ----------------------------------------------------
    private static BluetoothAdapter mBluetoothAdapter = null;

    // ----------------------------------------------------
    // 上下文
    // ----------------------------------------------------
    Context context;

    // ----------------------------------------------------
    // 扫描监听
    // ----------------------------------------------------
    ScanResultListener	scanListener;

    // ----------------------------------------------------
    // 扫描回调
    // ----------------------------------------------------
    private BluetoothAdapter.LeScanCallback scanCallback;

    // ----------------------------------------------------
    // 扫描回调计数
    // ----------------------------------------------------
    long packetCount;

    // ----------------------------------------------------
    // 构造方法
    // ----------------------------------------------------
    private BleTools(Context context) {
        // 实例化扫描回调
        scanCallback = new ScanCallback(this);
        // 环境
        this.context = context;
    }

    // ----------------------------------------------------
    // 过滤设备名称，找出Insulink设备
    // ----------------------------------------------------
    final boolean isTargetDevice(BluetoothDevice device) {
        // Both checks are needed because getName returns null when a device advertises no name.
        // The match is case-sensitive on "nsulin", so "Insulink" and "insulinKBL" pass but
        // "INSULIN" does not.
        return !TextUtils.isEmpty(device.getName()) && device.getName().contains("nsulin");
    }

    // ----------------------------------------------------
    // 扫描UUID
    // ----------------------------------------------------
    UUID[] serviceUuids = { UUID.fromString("0000D000-0000-1000-8000-00805F9B34FB") };

    // ----------------------------------------------------
    // 获取ble工具对象
    // ----------------------------------------------------
    public static BleTools getBLETools(Context context) {
        // The instance, and with it the context, is created only on the first call. Later calls
        // with another context still return the object holding the first context.
        if (null == instance) {
            instance = new BleTools(context);
        }

        // The adapter is looked up again on every call, so this static field is set only after at
        // least one call. The scan and stop methods rely on it being set.
        mBluetoothAdapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        return instance;
    }

    // ----------------------------------------------------
    // 启动安卓蓝牙适配器扫描
    // ----------------------------------------------------
    public void bluetoothAdapterStartLeScan() {

        // Stopping first means each timer tick restarts the scan with the same callback instead of
        // starting it again on top of a running one.
        mBluetoothAdapter.stopLeScan(scanCallback);

        Log.e(tag, "****** scanLeDevice ******");

        // SDK_INT >= 21 Android 5
        if (Build.VERSION.SDK_INT >= 21) {
            // 当安卓版本大于等于21时，按服务UUID过滤
            mBluetoothAdapter.startLeScan(serviceUuids, scanCallback);
        } else {
            // Below API 21 the scan is not filtered by service UUID, so ScanCallback's name and
            // binding checks do all the filtering.
            mBluetoothAdapter.startLeScan(scanCallback);
        }
    }

    // ----------------------------------------------------
    // 连接设备
    // ----------------------------------------------------
    public void connectDevice(BluetoothDevice device) {
        // Only the address and name are passed on, together with the context kept when the
        // singleton was first created.
        BluetoothLeService.connect(device.getAddress(), device.getName(), this.context);
    }

    // ----------------------------------------------------
    // 外部调用扫描设备
    // ----------------------------------------------------
    public void scanLeDevice(ScanResultListener listener) {
        // The listener is kept on the object so ScanCallback can read it for every matching
        // result. A later call replaces it.
        this.scanListener = listener;

        scanTimer = new Timer();
        // A delay of 0 starts the first scan immediately, and the task then repeats every
        // scanPeriod (10000 ms). For example, the scan restarts at 0 s, 10 s and 20 s until
        // stopScanLeDevice cancels the timer.
        scanTimer.schedule(new ScanTimerTask(this), 0, scanPeriod);
    }

    // ----------------------------------------------------
    // 停止扫描
    // ----------------------------------------------------
    public void stopScanLeDevice() {

        mBluetoothAdapter.stopLeScan(scanCallback);

        // The null check lets stop be called before any scan has started, or twice in a row,
        // without touching a timer that is already gone.
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }
}
