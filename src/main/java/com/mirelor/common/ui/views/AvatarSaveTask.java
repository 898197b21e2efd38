/*
 * Saves a loaded avatar bitmap as a PNG file in the host view's avatar directory;
 * AvatarLoadListener runs it on a background thread.
 */
package com.mirelor.common.ui.views;

import android.graphics.Bitmap;
import android.util.Log;

import com.mirelor.common.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class AvatarSaveTask implements Runnable {

    final Bitmap bitmap;
    final AvatarLoadListener listener;

    AvatarSaveTask(AvatarLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The url becomes the file name under avatarDir.
        File f = new File(listener.view.avatarDir, listener.url);
        Log.d("dirpath1",listener.url);
        Log.d("dirpath2",listener.path);
        Log.d("dirpath3",f.getAbsolutePath());
        Log.d("dirpath4",listener.imageView.getTag().toString());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            if(bos!=null){
                // PNG is lossless, so compress ignores the quality value 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            }else{
                return;
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged; bos stays null, so flushing and closing
            // below are skipped.
            Logger.printThrowable(e);
        }
        if(bos!=null){
            try{
                bos.flush();
                bos.close();
            }catch(IOException e){
                // A flush or close failure is rethrown unchecked and propagates out of run on this
                // worker thread.
                throw new RuntimeException(e);
            }
        }
        Log.d("timme", System.currentTimeMillis() + "");
    }
}
