package com.mirelor.askdoctor.main.addpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.mirelor.common.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures being attached (paths in drr, their thumbnails in bmp, shared by the add-picture
 * screens) and the image decoding and compressing they need.
 */
public class ImageUtils {

    /** 已选图片的路径 */
    public static List<String> drr = new ArrayList<String>();
    /** 已选图片的缩略图，与drr对应 */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    /** 已选图片的数量 */
    public static int max = 0;

    /** Longest side of a compressed picture. */
    private static final int MAX_SIDE = 1280;
    /** Longest side of a thumbnail. */
    private static final int THUMB_SIDE = 256;

    /**
     * Compresses the picture at the Uri into the cache folder and adds its path to drr.
     */
    public static void addImageUriToDrr(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        File out = new File(FileUtils.SDPATH, System.currentTimeMillis() + ".jpg");
        String path = getCompressImageFormUri(context, uri, out);
        if (path != null && !drr.contains(path)) {
            drr.add(path);
        }
    }

    /**
     * 适应图片尺寸大小: the picture at the path, shrunk by a power of two to at most 256 px a side.
     *
     * @return the bitmap, or null when the file can't be read
     */
    public static Bitmap revitionImageSize(String path) {
        try {
            return decode(readAll(new FileInputStream(path)), THUMB_SIDE);
        } catch (IOException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    /**
     * A copy of the bitmap compressed as JPEG to at most 100 KB.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > 100 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        return bitmap == null ? image : bitmap;
    }

    /**
     * Compresses the picture file in place.
     */
    public static void compressImage(Context context, String path) {
        File file = new File(path);
        getCompressImageFormUri(context, Uri.fromFile(file), file);
    }

    /**
     * @param path a file path or a content:// / file:// Uri
     * @return the picture, at most 1280 px a side, or null
     */
    public static Bitmap compressFromUri(Context context, String path) {
        try {
            byte[] data = readAll(open(context, path.contains("://") ? path : Uri.fromFile(new File(path)).toString()));
            return decode(data, MAX_SIDE);
        } catch (IOException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    /**
     * Compresses the picture file into out.
     *
     * @return out's path, or null
     */
    public static String getCompressImageFormPath(Context context, String path, File out) {
        return getCompressImageFormUri(context, Uri.fromFile(new File(path)), out);
    }

    /**
     * Compresses the picture at the Uri (at most 1280 px a side, JPEG) into out.
     *
     * @return out's path, or null when the picture can't be read or written
     */
    public static String getCompressImageFormUri(Context context, Uri uri, File out) {
        try {
            Bitmap bitmap = decode(readAll(open(context, uri.toString())), MAX_SIDE);
            if (bitmap == null) {
                return null;
            }
            compressBmpToFile(bitmap, out, false);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    /**
     * Writes the bitmap to the file as JPEG.
     *
     * @param original true keeps full quality, false writes quality 80
     */
    public static void compressBmpToFile(Bitmap bitmap, File file, boolean original) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, original ? 100 : 80, fos);
        } catch (IOException e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * Turns the picture file upright by its EXIF orientation, writing it back.
     */
    public static void compressionImg(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        compressBmpToFile(rotated, new File(path), true);
    }

    private static InputStream open(Context context, String uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null) {
            throw new IOException("can't open " + uri);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Decodes the bytes shrunk by the smallest power of two that fits maxSide. */
    private static Bitmap decode(byte[] data, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
