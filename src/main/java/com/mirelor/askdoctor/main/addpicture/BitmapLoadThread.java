/*
 * Runs one image load on its own thread. It decodes either a local file through the cache's
 * revitionImageSize or a network stream, then stores the result in the cache under path. It then
 * posts to the cache's handler to set the bitmap on the ImageView and call the callback.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mirelor.common.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads one picture of a {@link BitmapCache} off the main thread (from the SD card path when
 * fromSd, else from the network path), caches it and shows it.
 */
class BitmapLoadThread extends Thread {
    private final BitmapCache cache;
    private final boolean fromSd;
    private final String sdPath;
    private final String netPicPath;
    private final String path;
    private final BitmapCache.ImageLoadCallback callback;
    private final ImageView imageView;

    BitmapLoadThread(BitmapCache cache, boolean fromSd, String sdPath, String netPicPath, String path,
                     BitmapCache.ImageLoadCallback callback, ImageView imageView) {
        this.cache = cache;
        this.fromSd = fromSd;
        this.sdPath = sdPath;
        this.netPicPath = netPicPath;
        this.path = path;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            if (fromSd) {
                bitmap = cache.revitionImageSize(sdPath);
            } else {
                // try-with-resources closes the stream even when decoding fails; decodeStream
                // returns null rather than throwing on undecodable data.
                try (InputStream in = new URL(netPicPath).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (IOException e) {
            // A failed load leaves bitmap null, and that null is still cached and shown, so the
            // view is cleared and the callback receives null.
            Logger.printThrowable(e);
        }
        final Bitmap loaded = bitmap;
        cache.put(path, loaded);
        // Views may only be touched on the handler's thread, so the UI work is posted there. The
        // callback always gets netPicPath, even when the picture came from sdPath.
        cache.handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(loaded);
                if (callback != null) {
                    callback.imageLoad(imageView, loaded, netPicPath);
                }
            }
        });
    }
}
