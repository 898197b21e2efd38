package com.mirelor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The other apps on the phone that the app asks for a result, for the start: the album (a pick
 * of an image) answers with the picture file's address, the camera writes the picture where the
 * app asked (or hands a small copy back) and the crop hands the picture back (or writes it where
 * asked). The picture is -Dstart.picture, else a small plain one the start makes.
 */
final class OtherApps {
    private OtherApps() {
    }

    /** The other app's answer to the intent: the result data, or null if no such app answers. */
    static Intent answer(Activity caller, Intent asked) throws IOException {
        String action = String.valueOf(asked.getAction());
        String what = String.valueOf(asked.getType()) + asked.getData();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ((action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) && what.contains("image")) {
            return new Intent().setData(Uri.fromFile(picture(caller)));
        }
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
            Bitmap shot = BitmapFactory.decodeFile(picture(caller).getPath());
            if (output != null) {
                try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
                    shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return new Intent().setData(output);
            }
            int side = asked.getIntExtra("outputX", 96);
            return new Intent().putExtra("data", Bitmap.createScaledBitmap(shot, side, side, true));
        }
        return null;
    }

    private static File picture(Activity caller) throws IOException {
        String given = System.getProperty("start.picture", "");
        if (!given.isEmpty()) {
            return new File(given);
        }
        File file = new File(caller.getCacheDir(), "start-picture.jpg");
        if (!file.exists()) {
            Bitmap plain = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            plain.eraseColor(Color.rgb(90, 150, 210));
            try (FileOutputStream out = new FileOutputStream(file)) {
                plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }
}
