/*
 * Completes the upload-then-share path for QZone: it closes the loading dialog and shares using
 * the url the uploader returned for the image.
 */
package com.mirelor.third.share;

import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ResultCallback;

import java.util.Map;

class ShareResultCallback implements ResultCallback {
    final ShareClient shareClient;
    final LoadingDialog progressDialog;
    final String imagePath;
    final String text;
    ShareResultCallback(ShareClient shareClient,LoadingDialog progressDialog,String imagePath,String text) {
        this.shareClient = shareClient;
        this.progressDialog = progressDialog;
        this.imagePath = imagePath;
        this.text = text;
    }

    @Override
    public void onResult(Map<String, String> results) {
        progressDialog.dismiss();
        String url = results.get(imagePath);
        if(!url.startsWith("http://")){
            url = shareClient.shareUrl;
        }
        shareClient.shareQZone(imagePath,url,text);
    }

}
