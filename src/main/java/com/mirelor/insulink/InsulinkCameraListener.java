/*
 * Handles the take-photo choice. It closes the chooser dialog, then checks whether external
 * storage is mounted. If it is, it starts the camera with request code 880 and a new file under
 * the mirelor/pic folder as the output. If it is not, it shows the unmounted-storage message.
 */
package com.mirelor.insulink;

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
 * 立即拍照
 */
class InsulinkCameraListener implements View.OnClickListener {
    final InsulinkActivity activity;
    final Dialog dialog;

    InsulinkCameraListener(InsulinkActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed before the storage check, so it closes in both branches.
        dialog.dismiss();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 存储卡可用，存储照片文件
            String filePah = Environment.getExternalStorageDirectory().toString() + "/mirelor/pic";
            File mvFile = new File(filePah);
            if (!mvFile.exists()) {
                mvFile.mkdirs();
            }

            // The file is stored on the activity, so the path outlives this listener after the
            // camera returns. The current-millisecond name, such as 1700000000000.jpg, differs for
            // shots taken at different moments.
            activity.cameraImageFile = new File(mvFile, System.currentTimeMillis() + ".jpg");
            Uri uri = Uri.fromFile(activity.cameraImageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            activity.startActivityForResult(cameraIntent, 880);
        } else {
            ToastUtils.ToastMessage(activity, R.string.user_mirelor_sdcard_unmount);
        }
    }
}
