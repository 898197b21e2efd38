/*
 * Two static image helpers: one turns a Uri into a file path, and the other writes a Bitmap to a
 * JPEG file in the app cache directory. Each returns null when it finds no path or cannot write
 * the file.
 */
package com.mirelor.user.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class BitmapFileUtils {

    /**
     * 由内容地址得到文件路径（file: 地址直接取路径，content: 地址查询媒体库）
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated like a file: Uri, so its path is returned as given.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes, such as content:, are resolved by reading the DATA column of the first
        // row. No row, no such column or a null cursor leaves the result null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 把图片存为缓存目录中的 JPEG 文件
     */
    public static File getFileFromBitmap(Context context, Bitmap bitmap) {
        // The name uses the current time in milliseconds, for example "crop12345.jpg".
        File file = new File(context.getCacheDir(), "crop" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.printThrowable(e);
            // The stream is still closed by finally before null is returned.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return file;
    }
}
