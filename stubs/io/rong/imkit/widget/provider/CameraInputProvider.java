package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.mirelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IMKit's CameraInputProvider (RongCloud is not served by any registry
 * here): the input extension that takes a picture with the camera (an ACTION_IMAGE_CAPTURE
 * intent), keeps the picture it returns as a file and sends it to the conversation as an image
 * message.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_CAMERA = 22;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.rc_plugins_camera);
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        File file = newImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w("CameraInputProvider", "picture not kept", e);
            return;
        }
        sendImage(file);
    }
}
