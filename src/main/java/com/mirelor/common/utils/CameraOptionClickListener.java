/*
 * Handles a tap on the third option. With level below 4 it starts the camera, which writes the
 * photo to a jpg under SAVE_CUT_PHO_PATH named by the current time in milliseconds. Otherwise it
 * calls onThirdClick. The dialog closes only when the camera intent or the callback was launched.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;

import java.io.File;

/**
 * 第三个选项的点击事件：头像模式下调用相机拍照，否则为正常。
 */
class CameraOptionClickListener implements View.OnClickListener {
    final PhotoChooserDialog chooser;
    final int level;
    final Dialog dialog;

    CameraOptionClickListener(PhotoChooserDialog chooser, final int level, final Dialog dialog) {
        this.chooser = chooser;
        this.level = level;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (level < 4) {
            // 判断系统中是否有SD卡。图片要保存到SD卡中。
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                File file = new File(AppSettings.SAVE_CUT_PHO_PATH, System.currentTimeMillis() + ".jpg");
                // The Uri is stored on the shared chooser before the camera starts, because the
                // photo comes back through the activity's onActivityResult and the path is read
                // back from the chooser. For example, a clock value of 1234 gives 1234.jpg.
                chooser.captureUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, chooser.captureUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                chooser.activity.startActivityForResult(intent, PhotoChooserDialog.GETIMAGE_FROM_PHOTO);
            } else {
                // 提示用户SD卡不可用
                ToastUtils.ToastMessage(chooser.activity, R.string.user_mirelor_sdcard_unmount);
                // When external storage is not mounted the user gets a toast and the dialog stays
                // open for another choice.
                return;
            }
        } else {
            if (chooser.listener != null) {
                chooser.listener.onThirdClick(); // 正常
            } else {
                return;
            }
        }
        dialog.dismiss();
    }
}
