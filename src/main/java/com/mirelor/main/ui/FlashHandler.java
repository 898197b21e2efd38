/*
 * Handles messages from the data migration on the flash screen. What 0 shows the wait dialog and
 * what 1 does nothing; both return without leaving the screen. What 2 closes the dialog and shows
 * the finished toast, and any other value only closes the dialog; both of these paths then call
 * jumpToNext.
 */
package com.mirelor.main.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirelor.R;

class FlashHandler extends Handler {
    final FlashActivity activity;

    FlashHandler(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 显示等待数据迁移的提示
                activity.loadingDialog.show(activity, activity.getString(R.string.data_migrate_proceed), false);
                return;
            case 1:
                return;
            case 2:
                // 数据迁移结束
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity, R.string.data_migrate_end, Toast.LENGTH_SHORT).show();
                break;
            default:
                // 关闭进度框
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
        }
        activity.jumpToNext();
    }
}
