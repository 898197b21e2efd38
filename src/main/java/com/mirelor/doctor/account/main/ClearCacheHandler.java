/*
 * Runs on the settings activity's handler and turns a message with what 1 into the cache-cleared
 * success toast; any other what value is ignored.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;

class ClearCacheHandler extends Handler {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSettingsActivity activity;

    /**
     * 清理缓存结果处理
     * @param activity 要关联的核心Activity
     */
    ClearCacheHandler(DoctorAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {

            CustomToast.showToast(activity.getBaseContext(), activity.getResources().getString(R.string.settings_clear_success), CustomToast.DNUSHORT);
        }
    }
}
