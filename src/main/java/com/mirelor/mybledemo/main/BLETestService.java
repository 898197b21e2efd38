/*
 * Runs as a started background service that repeatedly scans for BLE injection devices, connects
 * to the first one found and copies its injection records into the local database. onCreate starts
 * and binds BluetoothLeService, gets BleTools and schedules a scan. onScanResult stops the scan,
 * arms a disconnect timeout and connects. GattBroadcastReceiver then drives the session:
 * onDiscover and setupCharacteristics pick services and characteristics, the time write to d003
 * leads to readVersion and enableNotification, and handleData stores and echoes each 6-byte record
 * until a 1-byte packet ends the transfer. The static flags CONNECTING, CONNECTED and SCANNING are
 * shared with the receiver and the Runnable helpers, and the disconnect, timeout and completion
 * paths call startScan again.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkPlanDao;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.insulink.GattIntents;
import com.mirelor.mybledemo.insulink.listener.DiscoveryListener;
import com.mirelor.mybledemo.insulink.listener.ScanResultListener;
import com.mirelor.reminder.timepoint.TimePointResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE蓝牙服务，负责后台不断进行蓝牙扫描，在扫描到胰岛注射设备后，负责连接和数据传输的处理。
 */
@TargetApi(18)
public class BLETestService extends Service implements DiscoveryListener, ScanResultListener {
    private final String tag = "BLETestService";
    /**
     * Set by initBleTools; ScanTask starts scans through it and onScanResult and the receiver stop
     * them.
     */
    BleTools bleTools;
    private BluetoothDevice device;

    /**
     * Filled by setupCharacteristics by matching the d001, d003 and 2a28 UUIDs; clearState nulls
     * the data and write characteristics after each session.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic versionCharacteristic;

    /**
     * Static so that getServiceBootloader can hand the bootloader service to callers without an
     * instance; onDiscover sets both and clearState clears both.
     */
    private static BluetoothGattService serviceBootloader; // OTA
    private static BluetoothGattService serviceD000;     // 数据传输

    /**
     * Rebuilt with defaults on each connect in onScanResult; its uuid is the key for every
     * database lookup in this class, and the receiver adds the version read from the device.
     */
    ModelInsulink insulink = new ModelInsulink();

    /**
     * Null until BleServiceConnection receives the binder and again after the binding drops, which
     * is why startScan checks it before initialize.
     */
    BluetoothLeService bluetoothService;

    /**
     * The receiver compares the current time with this to skip rescans for ACL drops within 3000
     * ms of starting a connect.
     */
    long connectTime;       // 记录开始连接设备的时间
    /**
     * Time of the last parsed 6-byte record; handleData starts a new session after a gap of more
     * than 3000 ms.
     */
    private long lastDataTime;
    private final int defaultTimeout = 10000;
    /**
     * 300 * 1000 = 300000 ms, used instead of the 10000 ms default when the device is named
     * insulinKBL.
     */
    private final int insulinTimeout = 300 * 1000;
    /**
     * Kept as one instance so that the handler.removeCallbacks call in startScan can cancel the
     * pending timeout.
     */
    Runnable disconnectTask = new DisconnectTask(BLETestService.this);
    /**
     * Created on the thread that builds the service, the main thread for an Android Service, so
     * every posted task runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 设置OTA新版本
     */
    public static boolean OTA_NEW_VERSION = false;

    static boolean CONNECTING = false;
    static boolean CONNECTED = false;
    public static boolean SCANNING = false;

    public static final String BLUETOOTH_STATED_CHANGED_ACTION = "android.bluetooth.adapter" +
            ".action.STATE_CHANGED";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver gattReceiver = new GattBroadcastReceiver(this);

    /**
     * Holds the printData text of every record in the current session and is used only to spot
     * duplicates.
     */
    private StringBuilder dataBuffer = new StringBuilder();
    private List<BlePassData> receivedRecords = new ArrayList<>();

    /**
     * Gets every plan that passes the checks in saveInsulinPlan, including those the database
     * insert then fails on.
     */
    ArrayList<ModelInsulinkPlan> insulinPlans = new ArrayList<>();

    /**
     * Set by sendResetCommand; on the next write success the receiver clears it, disconnects and
     * rescans.
     */
    boolean resetPending;
    /**
     * Set just before the time write, so the first write success triggers readVersion exactly
     * once.
     */
    boolean readAfterWrite;


    @Override
    public void onCreate() {
        super.onCreate();
        // The BLE service is started and bound first, then BleTools is fetched; startScan only
        // posts ScanTask with a 1500 ms delay, so the receiver below is registered before scanning
        // actually begins.
        startBleService();
        // 获取蓝牙工具
        initBleTools();
        // 开始搜索
        startScan("初始");
        registerReceiver(gattReceiver, GattIntents.makeGattUpdateIntentFilter());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBleService(); // 关闭服务
        unregisterReceiver(gattReceiver);
    }

    /**
     * 停止BLE蓝牙服务
     */
    private void stopBleService() {
        // Unbinds and then stops BluetoothLeService, reversing startBleService.
        unbindService(serviceConnection); // 解除服务绑定

        Intent bleIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
        stopService(bleIntent); // 关闭服务

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, never bound.
        return null;
    }

    /**
     * 服务发现
     * @param serviceList 蓝牙发现的服务列表
     */
    @Override
    public void onDiscover(List<BluetoothGattService> serviceList) {
        // Hands every discovered service to BleUtils.parsingService with a 1-based position and
        // keeps the two services it knows by UUID. A device named insulinKBL goes to the OTA
        // branch; any other device goes to setupCharacteristics, which returns at once if no d000
        // service was found.
        Log.e("DATA_TRANSFER_PROCESS", "发现服务 , 得到服务数 - " + serviceList.size());
        for (int i = 0; i < serviceList.size(); i++) {
            BluetoothGattService tempGattService = serviceList.get(i);
            BleUtils.parsingService(tempGattService, this, i + 1);

            String uuid = tempGattService.getUuid().toString(); // 取出本服务的uuid
            if (uuid.equals("00060000-f8ce-11e4-abf4-0002a5d5c51b")) {
                serviceBootloader = tempGattService;
                Log.w("DATA_TRANSFER_PROCESS", "得到 - service - Bootloader ＊＊＊＊ ");
            } else if (uuid.equals("0000d000-0000-1000-8000-00805f9b34fb")) {
                serviceD000 = tempGattService;
                Log.w("DATA_TRANSFER_PROCESS", "得到 - service - d000 ＊＊＊＊ ");
            }
        }

        // device is the one saved by the most recent onScanResult.
        if (device.getName().equals("insulinKBL")) {
            if (OTA_NEW_VERSION) {
                startOtaUpgrade();
            } else {
                Log.e("DATA_TRANSFER_PROCESS", "搜索到insulinKBL, 无新版本跟新");
            }
        } else {
            setupCharacteristics(serviceD000);
        }
    }

    /**
     * 服务特征识别 , 迭代所有的特征
     * @param gattService 服务
     */
    private void setupCharacteristics(BluetoothGattService gattService) {
        if (gattService == null) {
            return;
        }
        // Matching is by full lowercase UUID string, and a later match replaces an earlier one.
        List<BluetoothGattCharacteristic> cuser = gattService.getCharacteristics();
        for (int i = 0; i < cuser.size(); i++) {
            BluetoothGattCharacteristic tempChar = cuser.get(i);
            String uuid = tempChar.getUuid().toString();
            if (uuid.equals("0000d001-0000-1000-8000-00805f9b34fb")) {
                // 数据通道
                dataCharacteristic = tempChar;
            } else if (uuid.equals("0000d003-0000-1000-8000-00805f9b34fb")) {
                // 同步时间的特征
                writeCharacteristic = tempChar;
            } else if (uuid.equals("00002a28-0000-1000-8000-00805f9b34fb")) {
                versionCharacteristic = tempChar;
            }
        }

        // 写特征
        if (writeCharacteristic != null && !OTA_NEW_VERSION) {
            // 向写特征写入时间
            long writeTime = System.currentTimeMillis();
            Log.e("LOG_1117", "向特征d003写时间 - " + writeTime);
            readAfterWrite = true;
            // 数据库中没有此设备时为true
            boolean isZeroSync = InsulinkRecordDao.getInstance(getApplicationContext()).queryModelInsulinkByUUid(((AppContext)getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), false) == null;
            BluetoothLeService.writeCharacteristicGattDb(writeCharacteristic, BleUtils.getWritTo003(writeTime, isZeroSync));    // 写入系统时间，以同步数据

        }
        // With no write characteristic and no OTA pending, BluetoothLeService is marked for
        // refresh and the link is dropped.
        if (writeCharacteristic == null && !OTA_NEW_VERSION) {
            // 未找到写特征，刷新后断开
            BluetoothLeService.setNeedRefresh(true);
            BluetoothLeService.disconnect();
        } else {

            // This branch covers OTA in every case, whether or not d003 was found, so OTA always
            // gets the reset command and never the time write.
            if (OTA_NEW_VERSION) {
                sendResetCommand();
            }
        }
    }

    /**
     * 开启设备通知，读取存于设备中的注射数据
     */
    final void enableNotification() {
        // Called by the receiver after the version read succeeds. The address with its colons
        // removed, for example "AA:BB:CC:DD:EE:FF" becoming "AABBCCDDEEFF", must be in the current
        // user's saved list, or the device is disconnected without reading.
        if (dataCharacteristic == null) {
            return;
        }
        if (OTA_NEW_VERSION) {
            return;
        }
        // 验证是否与本App存储的设备一致
        List<String> savedDeviceList = InsulinkRecordDao.getInstance(this).queryCurrentUserInsulinkList();
        if (!savedDeviceList.contains(device.getAddress().replaceAll(":", ""))) {
            // 未存储该注射设备，直接断开连接，不读取数据
            BluetoothLeService.disconnect();
            return;
        }
        Log.e("LOG_1117", "NOTIFY - D001");
        // Turning on notifications for d001 starts the data packets that the receiver passes to
        // handleData.
        BluetoothLeService.setCharacteristicNotification(dataCharacteristic, true);
    }
    /**
     * 读取设备版本
     */
    final void readVersion() {
        if (versionCharacteristic == null) {
            return;
        }
        Log.e("DATA_TRANSFER_PROCESS", "读取版本信息");
        // The result comes back as ACTION_READ_VERSION_SUCCESS, which the receiver handles.
        BluetoothLeService.readCharacteristic(versionCharacteristic);
    }

    /**
     * 发送重启命令
     */
    private void sendResetCommand() {
        if (dataCharacteristic == null) {
            return;
        }
        // The flag is set before the write so that the write-success broadcast finds it and
        // disconnects.
        resetPending = true;
        Log.e("LOG_1117", "向d001写[FF、FF]");
        BluetoothLeService.writeCharacteristicGattDb(dataCharacteristic, new byte[]{(byte) 0xFF, (byte) 0xFF});
    }

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The first result ends the scan. The timeout is armed even when a connect is already
        // under way, so a later startScan is what cancels it.
        this.device = device;

        Log.e("LOG_1117", "发现设备-停止扫描");
        bleTools.stopScanLeDevice();
        SCANNING = false;
        handler.postDelayed(disconnectTask, device.getName().equals("insulinKBL") ? insulinTimeout : defaultTimeout); // 超出断开

        // A new connect starts only when neither flag is set; otherwise the result is only logged.
        if (!CONNECTING && !CONNECTED) {
            Log.e("LOG_1117", "连接设备");

            bleTools.connectDevice(device);
            CONNECTING = true;
            UIBroadcastReceiver.sendBroadcast(this, 74, null);

            // The receiver reads this to ignore ACL drops that come within 3000 ms of this point.
            connectTime = System.currentTimeMillis();
            // 存储初始化数据，连接成功直接写入数据库
            insulink.setUuid(NetworkUtils.getDeviceUUId(device.getAddress()));
            insulink.setTime(System.currentTimeMillis() / 1000);
            insulink.setUid(((AppContext) getApplicationContext()).getActiveUser().getSn());
            insulink.setName(device.getName());
            insulink.setLastUpdateTime(System.currentTimeMillis() / 1000);
            insulink.markModify();
            insulink.setModified(true);
            insulink.setDeleted(false);
            insulink.setType(1);
            insulink.setInsulin("Long-acting");
            insulink.setPoint(1);
            insulink.setDose("1");
        } else {
            Log.e("LOG_1117", "CONNECTING = " +CONNECTING+ " , CONNECTED = " + CONNECTED);
        }
    }

    /**
     * 处理数据
     * @param txBuffer 数据包
     */
    void handleData(byte[] txBuffer) {
        // Both strings are for logging only; bytes {0x01, 0x0A} give hex "010a" and decimal
        // "[1,10]", and for an empty buffer the replace turns "[" into "]".
        StringBuffer hexData = new StringBuffer();
        StringBuffer decimalData = new StringBuffer("[");
        for (byte aTxBuffer : txBuffer) {
            hexData.append(String.format("%02x", aTxBuffer));
            decimalData.append(aTxBuffer);
            decimalData.append(",");
        }
        decimalData.replace(decimalData.length() - 1, decimalData.length(), "]");
        Log.e("DATA_TRANSFER_PROCESS", "原始数据 : " + hexData.toString());

        // A 6-byte packet is one record and a 1-byte packet ends the transfer; packets of any
        // other length are only logged.
        if (txBuffer.length == 6) {
            // 数据
            BlePassData blePassData = BleUtils.parseResult(txBuffer);
            if (blePassData != null) {
                // lastDataTime starts at 0, so the first record always starts a fresh session;
                // after that, a gap of more than 3000 ms clears the duplicate text and the record
                // list.
                if (System.currentTimeMillis() - lastDataTime > 3000) {
                    dataBuffer = new StringBuilder();
                    receivedRecords.clear();
                }
                lastDataTime = System.currentTimeMillis();
                Log.e("DATA_TRANSFER_PROCESS", "解析数据 : " + blePassData.printData());
                // Duplicates are found by their printed text (index, HH:mm:ss time, value). They
                // are not saved again but are still answered below.
                if (!dataBuffer.toString().contains(blePassData.printData())) {
                    dataBuffer.append(blePassData.printData() + "\n");
                    receivedRecords.add(blePassData);

                    // 存储数据
                    saveInsulinPlan(blePassData);
                }
                Log.e("DATA_TRANSFER_PROCESS", "向d001写序号 - " + blePassData.getIndexes()[0] + "  \t* * * * * * * * * *\n");
                // Writes the record's index bytes back to d001 for every parsed record.
                BluetoothLeService.writeCharacteristicGattDb(dataCharacteristic, blePassData.getIndexes());
            }
        } else if (txBuffer.length == 1) {
            // 完成
            ModelInsulink insulink = InsulinkRecordDao.getInstance(getApplicationContext()).queryModelInsulinkByUUid(((AppContext)getApplicationContext()).getActiveUser().getSn(), this.insulink.getUuid(), false);
            if (insulink != null) {
                insulink.setLastUpdateTime(System.currentTimeMillis() / 1000);
                InsulinkRecordDao.getInstance(getApplicationContext()).insertModelInsulink(((AppContext) getApplicationContext()).getActiveUser().getSn(), insulink);
                Bundle params = new Bundle();
                params.putString("uuid", this.insulink.getUuid());
                UIBroadcastReceiver.sendBroadcast(this, 70, params);
                Log.e("DATA_TRANSFER_PROCESS", "发送广播 : BROADCAST_ACTION_INSULINK_READ_DATA");
            }
            // Ends the session: disconnect, broadcast 76, clear the cached services and
            // characteristics, and post ScanRetryTask 2000 ms later, which skips scanning if one
            // is already running.
            BluetoothLeService.disconnect();

            UIBroadcastReceiver.sendBroadcast(this, 76, null);
            clearState();
            handler.postDelayed(new ScanRetryTask(this), 2000);
        }
    }

    void startScan(String tag) {

        // In the background it returns without changing SCANNING or the pending timeout.
        if (AppManager.getAppManager().isRunBackground()) {
            // 应用在后台运行，不执行扫描
            Log.e("LOG_1117", tag + " - 程序在后台,不执行扫描");
            return;
        }
        if (bluetoothService != null) {
            bluetoothService.initialize();
        }
        Log.e("LOG_1117", tag + " - 开始扫描设备");
        // Cancels any timeout armed by onScanResult, so a new scan does not get cut short by the
        // old connection's timer.
        handler.removeCallbacks(disconnectTask);

        // SCANNING is set before the 1500 ms delay, so callers that check it do not start a second
        // scan in the meantime.
        SCANNING = true;
        handler.postDelayed(new ScanTask(this), 1500);
    }
    /**
     * 保存并添加注射计划
     * @param blePassData 解析出来的数据，包括注射时间和注射剂量
     */
    private void saveInsulinPlan(BlePassData blePassData) {
        // Records with time 0 or dose 0 are dropped before anything is stored.
        if (blePassData.getMillis() == 0) {
            // 时间为0，无效数据
            return;
        }
        if (blePassData.getValue() == 0) {
            // 剂量为0，不采用
            return;
        }
        ModelInsulinkPlan insulinkPlan = new ModelInsulinkPlan();
        insulinkPlan.setTime(blePassData.getMillis());
        // The meal/time point is resolved from the record's own time for the active user, not from
        // the current time.
        TimePoint currentTimePoint = TimePointResolver.getCurrentTimePoint(this,
                ((AppContext) getApplicationContext()).getActiveUser().getSn(), blePassData.getMillis());
        insulinkPlan.setPointName(currentTimePoint.getName());
        insulinkPlan.setDosePoint(currentTimePoint.getPointId());
        insulinkPlan.setDoseDose(blePassData.getValue());
        insulinkPlan.setUuid(insulink.getUuid());
        // The stored device's type is passed to the insert, or 1 when this device has no stored
        // record.
        ModelInsulink modelInsulink = InsulinkRecordDao.getInstance(this).queryModelInsulinkByUUid(((AppContext)getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), false);
        insulinkPlan.setUid(((AppContext)getApplicationContext()).getActiveUser().getSn());
        insulinPlans.add(insulinkPlan);
        // A failed insert is only logged; the plan is already in insulinPlans.
        try {
            InsulinkPlanDao.getInstance(this).insertInsulinkDataByType(insulinkPlan, ((AppContext)getApplicationContext()).getActiveUser().getSn(), insulink.getUuid(), modelInsulink != null ? modelInsulink.getType() : 1);
        } catch (Exception e) {
            Log.e(tag, "e = " + e.getMessage());
            e.printStackTrace();
        }
    }
    private void initBleTools() {
        bleTools = BleTools.getBLETools(this);
    }

    /**
     * Called after a completed transfer and on GATT disconnect, so the next device is matched
     * against freshly discovered services.
     */
    final void clearState() {
        serviceBootloader = null;
        serviceD000 = null;

        dataCharacteristic = null;
        writeCharacteristic = null;
    }


    private void startBleService() {
        Intent bleIntent = new Intent(getApplicationContext(), BluetoothLeService.class);
        // Starting and then binding keeps BluetoothLeService running until it is both unbound and
        // stopped, which is what stopBleService does.
        startService(bleIntent); // 启动服务

        bindService(bleIntent, serviceConnection, BIND_AUTO_CREATE); // 绑定服务进来
    }
    /**
     * Created as a field initialiser, so it exists before onCreate binds with it.
     */
    ServiceConnection serviceConnection = new BleServiceConnection(this);


    public static BluetoothGattService getServiceBootloader() {
        return serviceBootloader;
    }

    /**
     * 启动OTA升级
     */
    private void startOtaUpgrade() {
        // Needs a bootloader service with at least one characteristic; if both are present, it
        // only sends broadcast 72.
        if (serviceBootloader == null) {
            Log.e("OTA_LOG", "serviceBootloader == null");
            return;
        }
        if (serviceBootloader.getCharacteristics().size() == 0) {
            Log.e("OTA_LOG", "serviceBootloader.getCharacteristics().size() == 0");
            return;
        }
        Log.e("OTA_LOG", "执行ota升级");
        UIBroadcastReceiver.sendBroadcast(this, 72, null);
    }
}
