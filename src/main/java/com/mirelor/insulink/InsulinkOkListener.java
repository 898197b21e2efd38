/*
 * Callback for the tips dialog's OK action. It adds the video path to the prepared intent under
 * the key videoPath and starts that intent from the activity.
 */
package com.mirelor.insulink;

import android.content.Intent;

import com.mirelor.common.utils.TipsDialog;

/**
 * 确认后带上视频路径打开页面
 */
class InsulinkOkListener implements TipsDialog.OkListener {
    final InsulinkActivity activity;
    final Intent intent;
    final String videoPath;

    InsulinkOkListener(InsulinkActivity activity, Intent intent, String videoPath) {
        this.activity = activity;
        this.intent = intent;
        this.videoPath = videoPath;
    }

    @Override
    public void okListener() {
        intent.putExtra("videoPath", videoPath);
        activity.startActivity(intent);
    }
}
