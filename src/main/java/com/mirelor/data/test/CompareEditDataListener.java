/*
 * Click handler on the compare screen that passes the activity's current test record to DataModule
 * for editing. It logs an analytics event on every tap and stops if no record exists yet.
 * Otherwise it logs a second event and calls showActivity with id 5001, sending the record, a
 * from-test flag and the modify action id.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.common.keys.EventIds;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.activity.DataModule;
import com.umeng.analytics.MobclickAgent;

class CompareEditDataListener implements View.OnClickListener {
    final TestCompareActivity activity;

    CompareEditDataListener(TestCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // This event is sent before the null check, so it counts every tap, including taps made
        // before a test record exists.
        MobclickAgent.onEvent(activity.getBaseContext(), EventIds.MEASUREADD);
        if (activity.testData == null) return;

        MobclickAgent.onEvent(activity.getBaseContext(),"c226");

        Bundle intent = new Bundle();
        // 把测试记录传出去
        intent.putParcelable("data", activity.testData);
        intent.putBoolean("fromTest", true);
        intent.putInt("data_action", DataAction.DATA_ACTION_MODIFY.getActionId());
        DataModule.getInstance(activity.getBaseContext()).showActivity(5001, intent);
    }
}
