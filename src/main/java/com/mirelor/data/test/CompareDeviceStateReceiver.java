/*
 * Receives device state broadcasts for the comparison test screen and rebuilds a DeviceState from
 * the integer "state" extra by ordinal. When the state is TEST_FINISH, it first clamps the
 * reported value and saves it through the activity. It then stores the value status and, for a
 * non-temporary active user, a suggestion on the activity, and logs an analytics event. Only after
 * that does it call onDeviceStateChanged, so the activity's fields are already filled when that
 * callback runs.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.app.AppContext;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.device.DeviceService;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 设备状态改变广播接收器。
 */

class CompareDeviceStateReceiver extends BroadcastReceiver {
    final TestCompareActivity activity;

    CompareDeviceStateReceiver(TestCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to NOT_INSERTED's ordinal; an ordinal outside values() would
        // throw ArrayIndexOutOfBoundsException on the next line.
        int state = intent.getIntExtra("state",
                DeviceService.DeviceState.NOT_INSERTED.ordinal());
        DeviceService.DeviceState deviceState = DeviceService.DeviceState
                .values()[state];

        // TEST FINISH state handles the measured value before the state callback
        if (deviceState == DeviceService.DeviceState.TEST_FINISH) {
            AppContext app = (AppContext) activity.getApplicationContext();
            float value = intent.getFloatExtra("value", 0);
            Calendar cal = (Calendar) intent.getSerializableExtra("date");

            // Readings the service flags as low are replaced by 0.1 and high ones by 34.0 before
            // saving, so the stored record, the status and the suggestion all use the clamped
            // number; e.g. a reading flagged high is saved as 34.0.
            if(DeviceService.isLowValue(value)){
                value = 0.1f;
            }else if(DeviceService.isHighValue(value)){
                value = 34.0f;
            }
            activity.saveTestData(app, value, cal);
            activity.valueStatus = DataCommon.getValueStatus(value ,
                    activity.timePoint, activity.userSettings);

            // 生成一个建议
            if(app.getActiveUser() != null &&
                    !app.getActiveUser().isTemp()){
                activity.suggest = SuggestHelper.testResultSuggest(activity, app.getActiveUser(),
                        activity.timePoint, value, activity.valueStatus);
            }
            MobclickAgent.onEvent(activity.getBaseContext(), "c225");
        }

        activity.onDeviceStateChanged(deviceState);
    }
}
