/*
 * Receives the cropped bitmap posted by CropBitmapRunnable and writes it to a file. It returns
 * that file to the calling activity under the "capture_image_file" extra, then finishes the crop
 * screen. A null bitmap still yields RESULT_OK, but the result carries no file extra.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.keys.AppSettings;

import java.io.File;

class CropResultHandler extends Handler {
    private final UserHeadPhotoCropActivity activity;

    CropResultHandler(UserHeadPhotoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bitmap b = (Bitmap) msg.obj;//裁剪后得到的图片
        Intent data = new Intent();
        if (b != null) {
            File file;
            // With a picName, the image goes to the cut-photo folder as picName.jpg, and the
            // selectCheck state is passed to the compressor. Otherwise BitmapFileUtils chooses the
            // file.
            if (activity.picName != null) {
                file = new File(AppSettings.SAVE_CUT_PHO_PATH,
                        File.separator + activity.picName + ".jpg");
                ImageUtils.compressBmpToFile(b, file, activity.selectCheck.isChecked());
            } else {
                file = BitmapFileUtils.getFileFromBitmap(activity.getBaseContext(), b);
            }
            data.putExtra("capture_image_file", file);
        }

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
