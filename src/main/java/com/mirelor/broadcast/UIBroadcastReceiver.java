/*
 * Defines an in-app broadcast channel. sendBroadcast wraps an int code and an optional Bundle in
 * an Intent, whose action is the package name joined directly to this class's name.
 * getIntentFilter builds a filter for that same action string. A registered instance reads the
 * code back in onReceive and routes it by numeric range: codes 2 to 999 go to the action listener
 * and 1002 to 1999 to the active listener, so the setters must be called before broadcasts arrive.
 * The int constants are those codes, and their order in the file does not follow their values.
 */
package com.mirelor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * <p>Description  : 在应用内部一些列自己的广播发送器<p>.
 * <P/>
 */
public class UIBroadcastReceiver extends BroadcastReceiver {

    /**
     * base int
     */
    public static final int BROADCAST_ACTION_NONE   = 0;
    /**
     * Lower bound that onReceive excludes: it needs what > 1, so this value itself never reaches a
     * listener. Each action code is built as an offset above it, e.g. LOGIN is 1 + 1 = 2.
     */
    public static final int BROADCAST_ACTION_BASE   = 1;

    /**
     * 一般的一些行为广播
     */
    public static final int BROADCAST_ACTION_LOGIN  = BROADCAST_ACTION_BASE + 1;
    public static final int BROADCAST_ACTION_LOGIN_EXIT  = BROADCAST_ACTION_BASE + 2;
    public static final int BROADCAST_ACTION_LOGIN_AGAIN = BROADCAST_ACTION_BASE + 3;
    public static final int BROADCAST_ACTION_RONG_CONNECT  = BROADCAST_ACTION_BASE + 4 ;

    /**
     * Equals 1 + 45 = 46; codes are declared out of numeric order, so check nearby values before
     * adding a new offset.
     */
    public static final int BROADCAST_ACTION_SWITCH_TO_FAMILY = BROADCAST_ACTION_BASE + 45;
    /** 当上传数据Success后，请求医生建议。 */
    public static final int BROADCAST_ACTION__UPLOAD_DATA_SUCCESS = BROADCAST_ACTION_BASE + 46;
    /**
     * 刷新饮食点评列表
     */
    public static final int BROADCAST_ACTION_REFRESH_FOOD_LIST = BROADCAST_ACTION_BASE + 49;
    /**
     * 刷新视图
     */
    public static final int BROADCAST_ACTION_REFRESH_VIEW = BROADCAST_ACTION_BASE + 48;

    /**
     * 执行血糖账号切换操作成功的广播
     */
    public static final int BORADCAST_ACTION_SWITCH_FAMILY_SUCCESS = BROADCAST_ACTION_BASE + 47;

    /**
     * 数据同步的广播消息
     */
    public static final int BROADCAST_ACTION_DATA_ADD       = BROADCAST_ACTION_BASE + 9;
    public static final int BROADCAST_ACTION_DATA_DELETE    = BROADCAST_ACTION_BASE + 10;
    public static final int BROADCAST_ACTION_DATA_UPDATE    = BROADCAST_ACTION_BASE + 11;

    /**
     * 是否刷新家庭版账号详情信息
     */
    public static final int BROADCAST_ACTION_REFRESH_BINDFAMILY_INFO = BROADCAST_ACTION_BASE + 62;

    /**
     *     更新主界面内容
     *     刷新互联数据
     *     刷新辅酶数据
     *     刷新日志数据
     *     刷新运动数据
     * 
     * 添加干预类型时，此方法有没有效
     *      在主界面刷新记录界面
     *      在健康界面刷新记录界面（暂时不用刷新）
     *      在记录界面自己刷新
     */
    public static final int BROADCAST_ACTION_REFRESH_RECORDFRAGMENT = BROADCAST_ACTION_BASE + 61;

    // 体重， 年龄， 腰围， 目标血糖范围等中心数据变换
    public static final int BROADCAST_ACTION_DATA_SETTING_CHANGED = BROADCAST_ACTION_BASE + 17;
    public static final int BROADCAST_ACTION_DATA_UNIT_CHANGED    = BROADCAST_ACTION_BASE + 18;   // 单位信息改变，需要刷新画面上的相关单位信息
    public static final int BROADCAST_ACTION_FRIEND_MESSAGE       = BROADCAST_ACTION_BASE + 19;   // 好友信息（或群通知）
    public static final int BROADCAST_ACTION_FRIEND_REQUEST_NUM   = BROADCAST_ACTION_BASE + 20;   // 好友申请数量
    public static final int BROADCAST_ACTION_PATIENT_REMARK_NAME  = BROADCAST_ACTION_BASE + 21;   // 患者备注信息变
    public static final int BROADCAST_ACTION_ALARM_LOCK            = BROADCAST_ACTION_BASE + 22;   // 闹铃、点滴等锁
    public static final int BROADCAST_ACTION_UPDATE_MORE          = BROADCAST_ACTION_BASE + 23;   // 更多界面会执行接口查询是否升级及提示
    public static final int BROADCAST_ACTION_SHOW_HOME            = BROADCAST_ACTION_BASE + 24;   // 跳转到首页
    public static final int BROADCAST_ACTION_PATIENTS_LIST        = BROADCAST_ACTION_BASE + 25;   // 患者时登录后获取患者列表
    public static final int BROADCAST_ACTION_UPDATE_PUSH_TOKEN    = BROADCAST_ACTION_BASE + 26;   // 获取到最新的PUSH TOKEN
    public static final int BROADCAST_ACTION_DOCTOR_LOGIN         = BROADCAST_ACTION_BASE + 27;   // 医生登录后
    public static final int BROADCAST_ACTION_DOCTOR_MESSAGE_APPLY_NUM    = BROADCAST_ACTION_BASE + 28;   // 医生接收到患者申请后，您有个患者申请

    public static final int BROADCAST_ACTION_PATIENT_APPLY        = BROADCAST_ACTION_BASE + 29;
    public static final int BROADCAST_ACTION_PATIENT_REQUEST      = BROADCAST_ACTION_BASE + 30;
    public static final int BROADCAST_ACTION_DOCTOR_RONG_CONNECT  = BROADCAST_ACTION_BASE + 31;
    public static final int BROADCAST_ACTION_DOCTOR_MESSAGE       = BROADCAST_ACTION_BASE + 33;
    public static final int BROADCAST_ACTION_PATIENT_REFUSE       = BROADCAST_ACTION_BASE + 34;
    /** 登录过期 */
    public static final int BROADCAST_ACTION_LOGIN_OTHER          = 1006;
    public static final int BROADCAST_ACTION_CONNECT_MSG          = BROADCAST_ACTION_BASE + 37;

    public static final int BROADCAST_ACTION_FRIEND_LIST          = BROADCAST_ACTION_BASE + 5;
    public static final int BROADCAST_ACTION_FRIEND_REQUEST       = BROADCAST_ACTION_BASE + 6;
    public static final int BROADCAST_ACTION_FRIEND_APPLY         = BROADCAST_ACTION_BASE + 7;
    public static final int BROADCAST_ACTION_FRIEND_REFUSE        = BROADCAST_ACTION_BASE + 8;
    public static final int SYNC_EVENT_FAIL                       = BROADCAST_ACTION_BASE + 42;

    public static final int BROADCAST_ACTION_FRIEND_LIST_ERROR    = BROADCAST_ACTION_BASE + 43;

    public static final int BROADCAST_ACTION_PATIENTS_LIST_ERROR  = BROADCAST_ACTION_BASE + 44;
    /** 切换到家庭版 */
    public static final int BROADCAST_ACTION_DATA_SWITCH_TO_FAMILY = BROADCAST_ACTION_BASE + 50;
    /**
     * 从服务端完成同步操作的广播消息
     */
    public static final int BROADCAST_ACTION_SYNC_FINISH    = BROADCAST_ACTION_BASE + 14;
    /**
     * 待同步的数据量
     */
    public static final int BROADCAST_ACTION_SYNC_START     = BROADCAST_ACTION_BASE + 13;
    /**
     * 更新同步标题
     */
    public static final int BROADCAST_ACTION_SYNC_UPDATE_TITLE = BROADCAST_ACTION_BASE + 12;
    /**
     * 手动同步请求
     */
    public static final int BROADCAST_ACTION_SYNC_MANUAL    = BROADCAST_ACTION_BASE + 15;
    /**
     * 用户生日信息更新
     */
    public static final int BROADCAST_ACTION_SYNC_USR_BIRTH_CHANGED = BROADCAST_ACTION_BASE + 16;
    /**
     * 日历 每天提交更新数据
     */
    public static final int BROADCAST_ACTION_DAILY_BLOODGLUCOSE = BROADCAST_ACTION_BASE + 51;
    public static final int BROADCAST_ACTION_DAILY_STEPCOUNT = BROADCAST_ACTION_BASE + 52;

    /**
     *刷新历史数据界面
     */
    public static final int BROADCAST_ACTION_REFAUSH_DATA = BROADCAST_ACTION_BASE + 53;
    /**
     * 绑定手机号
     */
    public static final int BROADCAST_ACTION_BINDLE_PHONE = BROADCAST_ACTION_BASE + 54;
    /**
     * 刷新数据中心数据
     */
    public static final int BROADCAST_ACTION_REFRESH_LIST = BROADCAST_ACTION_BASE + 55;

    public static final int BROADCAST_ACTION_ACTION_SHOW = BROADCAST_ACTION_BASE + 56;

    /**
     * 当上传数据Success后，请求医生建议。
     */
    public static final int BROADCAST_ACTION_UPLOAD_DATA_SUCCESS_GET_SUGGEST = BROADCAST_ACTION_BASE
            + 57;
    /**
     * 当上传数据Illegal数据后 ，请求治疗建议。
     */
    public static final int BROADCAST_ACTION_UPLOAD_DATA_FAIL_GET_SUGGEST = BROADCAST_ACTION_BASE
            + 58;
    /**
     * User Complication conditions changed.
     * As to updating basic functions and intervention items (must update after user setting calculating
     * basic functions) and going to background to update data and refreshing UI.
     */
    public static final int BROADCAST_ACTION_SYNC_USR_COMPLICATION_CHANGED = BROADCAST_ACTION_BASE
            + 59;

    /**
     * User DMtype changed.
     * As to updating basic functions and intervention items (must update after user setting calculating
     * basic functions) and going to background to update data and refreshing UI.
     */
    public static final int BROADCAST_ACTION_SYNC_USR_DMTYPE_CHANGED = BROADCAST_ACTION_BASE
            + 60;


    /**
     * 同步完成
     */
    public static final int BROADCAST_ACTION_DATA_SYNC_FINISH = BROADCAST_ACTION_BASE + 35;
    /** 双血糖的同步 */
    public static final int BROADCAST_ACTION_DATA_SYNC_DOC = BROADCAST_ACTION_BASE + 36;
    /** 从云端获取数据 */
    public static final int BROADCAST_ACTION_DATA_DOWN_FINISH = BROADCAST_ACTION_BASE + 64;

    public static final int BROADCAST_ACTION_DATA_DOWN_STOP = BROADCAST_ACTION_BASE + 65;

    /**
     * 同步FRAGEMTN,SYNC_START前设置标题为正在同步，SYNC_FINISH设置为同步完成
     *  显示进度条ActionBar
     */
    public static final int BROADCAST_ACTION_SHOW_PROGRESSBAR    = BROADCAST_ACTION_BASE + 38;

    /**医生端的信息，用于用户资料完善后的提醒更新**/
    public static final int BROADCAST_ACTION_DOCTOR_INFOKNOW = BROADCAST_ACTION_BASE + 39;
    public static final int BROADCAST_ACTION_DOCTOR_MEETING = BROADCAST_ACTION_BASE + 40;
    /**家庭版**/
    public static final int BROADCAST_ACTION_DOCTOR_INFOKNOW_NEW = BROADCAST_ACTION_BASE + 41;


    public static final int BROADCAST_ACTION_REFRESH_SET_NEXT_REMINDER = BROADCAST_ACTION_BASE + 63;

    /**
     * 提醒服务的回调
     */

    public static final int BROADCAST_ACTION_REMINDER = BROADCAST_ACTION_BASE + 66;
    /**
     * 胰岛素单位设置
     */

    public static final int BROADCAST_ACTION_INSULINK_COUNTS_CHANGED = BROADCAST_ACTION_BASE + 67;

    /**
     * 胰岛素链接回调
     */
    public static final int BROADCAST_ACTION_INSULINK_CONNECTED = BROADCAST_ACTION_BASE + 68;

    /**
     * 胰岛素数据读取完成
     */
    public static final int BROADCAST_ACTION_INSULINK_READ_DATA = BROADCAST_ACTION_BASE + 69;

    /**
     * 蓝牙的状态全局(扫描和搜索)
     */
    public static final int BROADCAST_ACTION_BLUETOOTH_STATED_CHANGED = BROADCAST_ACTION_BASE + 70;

    /**
     * 蓝牙的状态全局 OTA 升级提醒
     */
    public static final int BROADCAST_ACTION_BLUETOOTH_OTA = BROADCAST_ACTION_BASE + 71;
    /**
     * 蓝牙的状态全局 检查更新
     */
    public static final int BROADCAST_ACTION_CHECKUPDATE = BROADCAST_ACTION_BASE + 72;

    /**
     * 扫描泵结果
     */
    public static final int BROADCAST_ACTION_SCAN_RESULT = BROADCAST_ACTION_BASE + 73;

    public static final int BROADCAST_ACTION_INSULINK_ACL_DISCONNECT = BROADCAST_ACTION_BASE + 74;

    public static final int BROADCAST_ACTION_INSULINK_ACL_DISCONNECTING = BROADCAST_ACTION_BASE + 75;

    public static final int BROADCAST_ACTION_INSULINK_TIME_OUT = BROADCAST_ACTION_BASE + 76;


    /** 上传单位到Server */
    public static final int BROADCAST_ACTION_UPLOAD_UNIT_CONFIG = BROADCAST_ACTION_BASE + 77;

    /**
     * Exclusive upper bound of the action range, so an action code of 1000 or more never reaches
     * the action listener; the largest declared offset, 1 + 77 = 78, is far below it.
     */
    public static final int BROADCAST_ACTION_SYNC_MAX    = 1000;

    /** 下面是 激活相关的广播消息 */
    public static final int BROADCAST_ACTIVE_BASE               = 1001;

    /** 应用程序切换到前台，进入活动状态 **/
    public static final int BROADCAST_ACTIVE_APPLICATION_BECOME_ACTIVE = 1003;

    /** 应用程序切换到后台 **/
    public static final int BROADCAST_ACTIVE_APPLICATION_ENTER_BACKGROUND = 1004;

    /** 令牌失效 */
    public static final int BROADCAST_ACTION_TOKEN_INVALID = 1005;

    /**
     * Exclusive upper bound, so codes from 2000 up reach neither listener.
     */
    public static final int BROADCAST_ACTIVE_MAX               = 2000;



    /**
     * Extra key under which the int code travels. A caller Bundle holding this same key would
     * overwrite the code, because sendBroadcast merges the Bundle after setting it.
     */
    public static final String ACTION_KEY                               = "action_key";

    /**
     * Receives codes in the action range; while it is null those codes are silently dropped, and
     * the same holds for the active listener below.
     */
    private ActionReceiveListener actionListener;
    private ActiveReceiveListener activeListener;

    /**
     * 创建支持接受消息过滤器
     */
    public static final IntentFilter getIntentFilter(Context context) {
        // The action string must match the one built in sendBroadcast exactly, since the filter
        // compares whole action strings. Both join the package name and class name with no
        // separator.
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() +
                UIBroadcastReceiver.class.getName());
        return filter;
    }

    /**
     * 发送广播
     */
    public static final void sendBroadcast(Context context, int what, Bundle data) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() +
                UIBroadcastReceiver.class.getName());
        // The code is stored first and the caller's extras merged after, so the receiver gets one
        // flat extras Bundle holding both.
        intent.putExtra(ACTION_KEY, what);
        if (data != null) {
            intent.putExtras(data);
        }

        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // A missing or non-int extra reads as 0, which is BROADCAST_ACTION_NONE, and both
            // checks below reject it.
            int what  = intent.getIntExtra(ACTION_KEY, 0);

            // Example: BROADCAST_ACTION_DATA_ADD is 1 + 9 = 10, above 1 and below 1000, so it goes
            // here. The two ranges do not overlap, so at most one listener fires per intent.
            if(what != BROADCAST_ACTION_NONE &&
                    actionListener != null
                        && (what > BROADCAST_ACTION_BASE && what < BROADCAST_ACTION_SYNC_MAX)){

                // The Bundle passed on is the whole extras set, so it also contains the ACTION_KEY
                // entry alongside the caller's data.
                Bundle data = intent.getExtras();
                actionListener.onActionReceive(what, data);
            }

            // Example: BROADCAST_ACTIVE_APPLICATION_ENTER_BACKGROUND is 1004, inside 1002 to 1999,
            // so only the active listener sees it.
            if(what != BROADCAST_ACTION_NONE &&
                    activeListener != null
                    && (what > BROADCAST_ACTIVE_BASE && what < BROADCAST_ACTIVE_MAX)){

                Bundle data = intent.getExtras();
                activeListener.onActiveReceive(what, data);
            }
        }
    }


    /**
     * 设置行为广播接收函数
     */
    public void setOnActionReceive(ActionReceiveListener listener){
        // Replaces any earlier listener; passing null stops delivery of action codes.
        actionListener = listener;
    }

    /**
     * 设置激活广播接收函数
     */
    public void setOnActiveReceive(ActiveReceiveListener listener){
        activeListener = listener;
    }

    /**
     * 行为接口回调通知
     */
    public interface ActionReceiveListener {
        void onActionReceive(int action, Bundle data);
    }

    /**
     * 激活接口回调通知
     */
    public interface ActiveReceiveListener {
        void onActiveReceive(int action, Bundle data);
    }
}
