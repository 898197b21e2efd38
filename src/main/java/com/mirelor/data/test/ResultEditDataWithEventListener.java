/*
 * Performs the same hand-off as ResultEditDataClickListener, opening id 5001 through DataModule
 * with the test record, the from-test flag and the modify action, but wrapped in two analytics
 * events.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.common.keys.EventIds;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.activity.DataModule;
import com.umeng.analytics.MobclickAgent;

class ResultEditDataWithEventListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultEditDataWithEventListener(TestResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        // This event is sent even when no record exists, while the one below is sent only when the
        // edit actually goes ahead.
        MobclickAgent.onEvent(activity.getBaseContext(), EventIds.MEASUREADD);
        if (activity.testData == null) return;

        MobclickAgent.onEvent(activity.getBaseContext(),"c226");

        Bundle intent = new Bundle();
        // 把测试记录传出去
        intent.putParcelable("data", activity.testData);
        intent.putBoolean("fromTest", true);
        intent.putInt("data_action", DataAction.DATA_ACTION_MODIFY.getActionId());
        DataModule dm = DataModule.getInstance(activity.getBaseContext());
        dm.showActivity(5001, intent);
    }
}
