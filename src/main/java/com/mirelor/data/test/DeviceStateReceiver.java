/*
 * Turns device service broadcasts into activity updates: it reads the reported device state and
 * passes it to the activity. It also keeps a run counter of abnormal results and shows an error
 * button when a player, recorder or insert-check failure is reported.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.device.DeviceService;

class DeviceStateReceiver extends BroadcastReceiver {  //设备状态接收器，接收设备服务的通知
    final TestActivity activity;

    DeviceStateReceiver(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A completion broadcast finishes the activity, but the state handling below still runs
        // for the same intent.
        if(intent.getAction().equals("com.mirelor.guessTestComplete"))
            activity.finish();
        // The state travels as an enum ordinal; a missing extra falls back to NOT_INSERTED. An
        // ordinal outside the enum's range makes values()[ret] throw
        // ArrayIndexOutOfBoundsException.
        int ret = intent.getIntExtra("state", DeviceService.DeviceState.NOT_INSERTED.ordinal());
        DeviceService.DeviceState deviceState = DeviceService.DeviceState.values()[ret];
        Log.i("devtest","TestActivity:test_onReceive");
        // The activity is told about the new state before the cases below react to it.
        activity.onDeviceStateChanged(deviceState);
        switch (deviceState) {
            case TEST_FINISH: //测试完成，统计连续出现高低值的次数
                // exceptionType counts consecutive high or low readings: high, low, high gives 3,
                // and one normal reading resets it to 0.
                if(DeviceService.isHighValue(activity.deviceService.glucose) || DeviceService.isLowValue(activity.deviceService.glucose))
                    activity.exceptionType ++;
                else
                    activity.exceptionType = 0;
                break;
            case CREATE_PLAYER_FAIL: //创建播放器失败
                activity.setErrorButton(DeviceService.DeviceState.CREATE_PLAYER_FAIL);
                break;
            case CREATE_RECORDER_FAIL: //创建录制器失败
                activity.setErrorButton(DeviceService.DeviceState.CREATE_RECORDER_FAIL);
                break;
            case INSERT_CHECK_ERROR: //插入校验失败
                activity.setErrorButton(DeviceService.DeviceState.INSERT_CHECK_ERROR);
                break;
            default:
                break;
        }

    }
}
