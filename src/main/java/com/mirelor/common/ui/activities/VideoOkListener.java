/*
 * Dialog OK callback that puts videoPath into the prepared intent as the "videoPath" extra and
 * starts it from the activity. On repeated clicks the same intent is reused, and the extra is
 * overwritten with the same value.
 */
package com.mirelor.common.ui.activities;

import android.content.Intent;

import com.mirelor.common.utils.TipsDialog;

/**
 * Starts the video screen once the dialog is confirmed.
 *
 * 视频确认对话框确认点击事件
 */
class VideoOkListener implements TipsDialog.OkListener {

    private final GeneralWebViewActivity activity;
    private final Intent intent;
    private final String videoPath;

    VideoOkListener(GeneralWebViewActivity activity, Intent intent, String videoPath) {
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
