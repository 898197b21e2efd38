package com.mirelor.message.main;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

/**
 * 下载回调
 * <p/>
 */
class PhotoDownloadCallback implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadCallback(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Uri uri) {
        // Only a successful download sets localUri; an error leaves it unchanged.
        activity.localUri = uri;
    }

    @Override
    public void onDownloadError() {
    }

}
