/*
 * Runnable that inserts the fragment's photo into the system image gallery, asks the media scanner
 * to index the file, and then passes the path to saveFoodPhoto.
 */
package com.mirelor.general;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 插入图片到图库
 */
class SaveImageRunnable implements Runnable {
    final RecordFragment fragment;

    SaveImageRunnable(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void run() {

        try {
            // fileInfo is read by index. Entry 0 is the file given to insertImage and
            // saveFoodPhoto, 2 is its title, and 1 is the path sent to the scanner.
            MediaStore.Images.Media.insertImage(fragment.getActivity().getContentResolver(),
                    fragment.fileInfo[0], fragment.fileInfo[2], null);
        } catch (FileNotFoundException e) {
            // A missing file is only logged; the scan broadcast and saveFoodPhoto still run.
            Logger.printThrowable(e);
        }

        // 通知媒体库扫描文件
        fragment.hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(fragment.fileInfo[1]))));
        fragment.saveFoodPhoto(fragment.fileInfo[0]);
    }
}
