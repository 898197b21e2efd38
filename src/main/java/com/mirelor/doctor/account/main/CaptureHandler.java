/*
 * Finishes the crop screen. BitmapFileUtils writes the Bitmap in msg.obj to a file, which is
 * returned with RESULT_OK under "capture_image_file", along with the activity's cameFrom value
 * under "capture_came_from_where".
 */
package com.mirelor.doctor.account.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mirelor.user.main.BitmapFileUtils;

import java.io.File;

/**
 * Saves the cropped picture (msg.obj) to a file and returns it to the caller as
 * "capture_image_file".
 */
class CaptureHandler extends Handler {
    final CapturePictureActivity activity;

    CaptureHandler(CapturePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bitmap b = (Bitmap) msg.obj;
        Intent data = new Intent();
        // A null bitmap still returns RESULT_OK, just without the file extra, so callers must
        // check for it.
        if (b != null) {
            File file = BitmapFileUtils.getFileFromBitmap(activity.getBaseContext(), b);
            data.putExtra("capture_image_file", file);
        }
        data.putExtra("capture_came_from_where", activity.cameFrom);
        activity.setResult(Activity.RESULT_OK, data);
        activity.recycleBitmap();
        activity.finish();
    }
}
