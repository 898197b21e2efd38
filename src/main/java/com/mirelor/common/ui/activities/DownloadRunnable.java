package com.mirelor.common.ui.activities;

import android.content.Intent;
import android.net.Uri;

/**
 * Hands a file link to the system (browser or download manager).
 *
 * 打开下载链接
 */
class DownloadRunnable implements Runnable {

    private final GeneralWebViewActivity activity;
    private final String url;

    DownloadRunnable(GeneralWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
