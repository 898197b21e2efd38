/*
 * Receives device-state broadcasts for the test result screen and, when a test finishes, turns the
 * reading into a saved record and a value status, plus a suggestion for signed-in users. The float
 * "value" is clamped at both ends and saved with the "date" Calendar through saveDeviceData. It is
 * then rated against the activity's time point and settings, and the results are stored in
 * activity fields. onDeviceStateChanged runs for every state, after those fields are set.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.app.AppContext;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.device.DeviceService;
import com.mirelor.foodsport.db.model.TimePoint;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

class ResultDeviceChangeReceiver extends BroadcastReceiver {
    final TestResultActivity activity;
    ResultDeviceChangeReceiver(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This uses the same ordinal decoding as the debug receiver, so a missing extra means
        // NOT_INSERTED.
        int s = intent.getIntExtra("state", DeviceService.DeviceState.NOT_INSERTED.ordinal());
        DeviceService.DeviceState ds = DeviceService.DeviceState.values()[s];

        if (ds == DeviceService.DeviceState.TEST_FINISH) {
            AppContext appContext = (AppContext) activity.getApplicationContext();
            float value = intent.getFloatExtra("value", 0f);
            Calendar calendar = (Calendar) intent.getSerializableExtra("date");
            // Readings flagged as low or high are replaced before saving: a low reading becomes
            // 0.1 and a high one becomes 34.0. The stored value, the status and the suggestion
            // therefore all use the clamped number.
            if (DeviceService.isLowValue(value)) {
                value = 0.1f;
            } else if (DeviceService.isHighValue(value)) {
                value = 34.0f;
            }
            // The record is saved and the status computed before onDeviceStateChanged below, so
            // the activity's fields are already updated when it reacts to TEST_FINISH.
            activity.saveDeviceData(appContext, value, calendar);

            activity.valueStatus = DataCommon.getValueStatus(value, activity.timePoint, activity.settings);
            // No suggestion is fetched for a missing or temporary user, or for the time point with
            // id 9; in those cases activity.suggestion keeps its previous value.
            if (appContext.getActiveUser()!= null && !appContext.getActiveUser().isTemp()
                    && activity.timePoint != TimePoint.getTimePointById(9)) {
                // 获取个人建议
                activity.suggestion = SuggestHelper.testResultSuggest(activity, appContext.getActiveUser(),
                        activity.timePoint, value, activity.valueStatus);
            }
            MobclickAgent.onEvent(activity.getBaseContext(),"c225");
        }

        activity.onDeviceStateChanged(ds);
    }
}
