/*
 * Runs on the thread that created it when the sync timeout fires. If the activity is still active,
 * it closes the progress dialog and shows the sync error toast; in every case the activity is then
 * finished.
 */
package com.mirelor.main.ui;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class SyncTimeoutHandler extends Handler {
    final SyncProgressActivity activity;

    SyncTimeoutHandler(SyncProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 同步超时：关闭进度框，提示同步失败并退出
        if(activity.isActive()) {
            if(activity.progressDialog != null) {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.sync_event_error));
        }
        activity.finish();
    }
}
