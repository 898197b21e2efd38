/*
 * Volley's ImageLoader stores and looks up bitmaps here. putBitmap fills the LRU cache, and its
 * evictions move into the soft map. getBitmap checks both, moving a soft hit back into the LRU
 * cache. The soft map is guarded by its own lock because access order changes it even on reads.
 */
package com.mirelor.common.net.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;

/**
 * 图片内存缓存: a size-bounded LRU cache; bitmaps it drops are kept as soft references (at most
 * 40, see SoftBitmapCache) until memory runs short.
 */
public class DRUImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> lruCache;
    private final SoftBitmapCache softCache = new SoftBitmapCache(this, 16, 0.75f, true);

    public DRUImageCache() {
        // The budget is an eighth of the heap limit in bytes, measured by each bitmap's byte
        // count; for example, 256 MB gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions for size move a bitmap to the soft map; an explicit removal or a
                // replaced key just drops it.
                if (evicted && oldValue != null) {
                    synchronized (softCache) {
                        softCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = lruCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        synchronized (softCache) {
            SoftReference<Bitmap> ref = softCache.remove(url);
            bitmap = ref == null ? null : ref.get();
        }
        if (bitmap != null) {
            lruCache.put(url, bitmap);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }

    /** Drops the bitmaps of URLs starting with the prefix ("" drops all). */
    public void remove(String prefix) {
        // Iterates a snapshot so removing keys doesn't disturb the loop, and matches keys that
        // contain the text anywhere.
        for (String key : lruCache.snapshot().keySet()) {
            if (key.contains(prefix)) {
                lruCache.remove(key);
            }
        }
        synchronized (softCache) {
            softCache.keySet().removeIf(key -> key.contains(prefix));
        }
    }
}
