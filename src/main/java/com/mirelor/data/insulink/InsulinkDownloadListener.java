/*
 * Listens to FileDownloader events, logging each progress value at debug level while the start,
 * end and failure callbacks do nothing.
 */
package com.mirelor.data.insulink;

import android.util.Log;

import com.mirelor.common.utils.download.FileDownloader;

class InsulinkDownloadListener implements FileDownloader.OnDownloadListener {
    /**
     * Set once by the constructor.
     */
    final InsulinkUpdateInfoCallback callback;

    InsulinkDownloadListener(InsulinkUpdateInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void downloadStart(int length) {

    }

    @Override
    public void downloadProgress(int progress) {
        // A progress of 42 logs "42++====" under the fixed tag.
        Log.d("=======insulink", progress + "++====");
    }

    @Override
    public void downloadEnd() {

    }

    @Override
    public void downloadFailed() {

    }
}
