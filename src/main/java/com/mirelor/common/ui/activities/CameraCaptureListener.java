/*
 * Dismisses the picker dialog, then starts the system camera with its output aimed at a new JPEG
 * under the external storage "mirelor/pic" folder. The target file is stored on the activity
 * before the camera starts, so the photo can be found when the result returns with request code
 * 880. If external storage is not mounted, only a toast is shown.
 */
package com.mirelor.common.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

import java.io.File;

/**
 * Click listener that starts the camera to take a picture.
 *
 * 相机拍照按钮点击事件
 */
class CameraCaptureListener implements View.OnClickListener {

    private final GeneralWebViewActivity activity;
    private final Dialog dialog;

    CameraCaptureListener(GeneralWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes whether the camera starts or the toast is
        // shown.
        dialog.dismiss();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String cameraPath = Environment.getExternalStorageDirectory().toString() + "/mirelor/pic";
            File cameraFile = new File(cameraPath);
            if (!cameraFile.exists()) {
                cameraFile.mkdirs();
            }

            // The name is the current time in milliseconds, so each capture gets its own file
            // unless two start within the same millisecond.
            activity.cameraImageFile = new File(cameraFile, System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraImageFile));
            // 录制视频的质量，0-最低质量，1-最高质量。
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            activity.startActivityForResult(intent, 880);
        } else {
            ToastUtils.ToastMessage(activity, R.string.user_mirelor_sdcard_unmount);
        }
    }
}
