package com.mirelor.askdoctor.main.addpicture;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * The folder where the pictures being attached are kept while a question or comment is written.
 */
public class FileUtils {

    /** 图片临时保存的目录 */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/mirelor/formats/";

    /**
     * Saves the bitmap as SDPATH + name + ".JPEG".
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        ImageUtils.compressBmpToFile(bm, new File(SDPATH, picName + ".JPEG"), false);
    }

    /**
     * Deletes the saved file SDPATH + fileName.
     */
    public static void delFile(String fileName) {
        File file = new File(SDPATH + fileName);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes every file of the folder, and the folder.
     */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
