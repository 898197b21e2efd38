/*
 * Starts GATT service discovery for the connected device in two steps. startDiscovery registers a
 * DiscoveryReceiver for the GATT update broadcasts, and half a second later DiscoveryRunnable asks
 * BluetoothLeService to discover services if the link is connected. When the success or failure
 * broadcast arrives, the receiver unregisters itself and passes the services to the listener set
 * with setInsulinkDiscoveryListener. There is only one instance and one receiver object, and the
 * listener is shared through a static field that DiscoveryReceiver reads.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mirelor.mybledemo.insulink.GattIntents;
import com.mirelor.mybledemo.insulink.listener.DiscoveryListener;

// ----------------------------------------------------
// 进行服务扫描
// ----------------------------------------------------
@TargetApi(18)
public class ServiceDiscovery {

    // ----------------------------------------------------
    // 日志TAG
    // ----------------------------------------------------
    private final String tag = ServiceDiscovery.class.getSimpleName();

    // ----------------------------------------------------
    // 单例类对象
    // ----------------------------------------------------
    private static ServiceDiscovery instance;

    // ----------------------------------------------------
    // 上下文
    // ----------------------------------------------------
    private Context context;

    // ----------------------------------------------------
    // 延时执行，单位:毫秒
    // ----------------------------------------------------
    private final static long   DELAY_PERIOD = 500L;

    // ----------------------------------------------------
    // 服务发现监听
    // ----------------------------------------------------
    static DiscoveryListener insulinkDiscoveryListener;

    // ----------------------------------------------------
    // 广播接收器
    // ----------------------------------------------------
    private BroadcastReceiver receiver;

    // ----------------------------------------------------
    // 注册广播
    // ----------------------------------------------------
    private void registerReceiver(Context context) {
        try {
            // Registration errors are caught and logged, so startDiscovery still schedules
            // discovery even when the receiver could not be registered.
            context.registerReceiver(receiver, GattIntents.makeGattUpdateIntentFilter());
        } catch (Exception e) {
            Log.e(tag, "189 - registerReceiver : " + e.getMessage());
        }
    }

    // ----------------------------------------------------
    // 取消注册广播
    // ----------------------------------------------------
    final void unregisterReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException when asked to unregister a receiver that is
            // not registered. Catching it means an extra unregister only logs instead of crashing.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(tag, "189 - registerReceiver : " + e.getMessage());
        }
    }

    // ----------------------------------------------------
    // 构造方法
    // ----------------------------------------------------
    private ServiceDiscovery(Context context) {
        receiver =  new DiscoveryReceiver(this);
        this.context = context;
    }

    // ----------------------------------------------------
    // 获取该单例对象
    // ----------------------------------------------------
    public static ServiceDiscovery getInstance(Context context) {
        // Only the first caller's context is kept, and every later startDiscovery registers the
        // receiver on that context.
        if (instance == null) {
            instance = new ServiceDiscovery(context);
        }

        return instance;
    }

    // ----------------------------------------------------
    // Insulink设备服务发现监听
    // ----------------------------------------------------
    public static void setInsulinkDiscoveryListener(DiscoveryListener insulinkDiscoveryListener) {
        ServiceDiscovery.insulinkDiscoveryListener = insulinkDiscoveryListener;
    }

    // ----------------------------------------------------
    // 开始扫描，注册广播后延时半秒开始扫描服务
    // ----------------------------------------------------
    public void startDiscovery() {
        registerReceiver(context);
        // The receiver is registered before the delayed discovery, so it is already listening when
        // the result broadcast comes. new Handler() binds to the calling thread's Looper, so this
        // must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new DiscoveryRunnable(this), DELAY_PERIOD);
    }
}
