/*
 * Edit button on the result screen. If the activity holds a test record, it bundles the record
 * with a from-test flag and the modify action id and asks DataModule to show id 5001. Without a
 * record the tap does nothing.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.data.common.DataAction;
import com.mirelor.data.activity.DataModule;

class ResultEditDataClickListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultEditDataClickListener(TestResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.testData == null) return;
        Bundle intent = new Bundle();
        // 把测试记录传出去
        intent.putParcelable("data", activity.testData);
        intent.putBoolean("fromTest", true);
        intent.putInt("data_action", DataAction.DATA_ACTION_MODIFY.getActionId());
        DataModule dm = DataModule.getInstance(activity.getBaseContext());
        dm.showActivity(5001, intent);
    }
}
