/*
 * Receives the result map of a head-photo upload and reports it to the settings screen as an
 * UPLOAD_HEADPHOTO_FINISH message on its headPhotoHandler.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.common.utils.ResultCallback;

import java.util.Map;

/**
 * 上传结果回调
 *
 */
class ImageUploadCallback implements ResultCallback {

    final UserInfoSetting activity;
    final String key;

    ImageUploadCallback(UserInfoSetting activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onResult(Map<String, String> data) {

        String url = data.get(key);
        Message msg = activity.headPhotoHandler.obtainMessage();
        msg.what = UserInfoSetting.UPLOAD_HEADPHOTO_FINISH;
        if (url.startsWith("http://")) {
            msg.obj = "ok";
        } else {
            msg.obj = "err";
        }

        activity.headPhotoHandler.sendMessage(msg);
    }
}
