package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.mirelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IMKit's ImageInputProvider (RongCloud is not served by any registry
 * here): the input extension that picks a picture from the album (an ACTION_PICK intent), keeps
 * a copy of it as a file and sends it to the conversation as an image message.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_PICTURE = 21;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.rc_plugins_image);
    }

    @Override
    public void onPluginClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = newImageFile();
        try (InputStream in = RongContext.getInstance().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("ImageInputProvider", "picture not read: " + data.getData(), e);
            return;
        }
        sendImage(file);
    }
}
