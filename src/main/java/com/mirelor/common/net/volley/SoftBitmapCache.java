/*
 * Access-ordered map of soft bitmap references, filled by DRUImageCache with its LRU evictions and
 * capped at 40 entries.
 */
package com.mirelor.common.net.volley;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class SoftBitmapCache extends LinkedHashMap<String, SoftReference<Bitmap>>
{
	final DRUImageCache cache;
	SoftBitmapCache(DRUImageCache cache, int initialCapacity, float loadFactor,
			boolean accessOrder)
	{
		super(initialCapacity, loadFactor, accessOrder);
		this.cache = cache;
	}
	/**
	 * Checked after each put: the 41st entry makes the least recently used one go, so the map
	 * holds at most 40.
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest)
	{
		// 软引用缓存超过40条时移除最旧的一条
		if (size() > 40) {
			Log.v("DNUImageLoader", "Soft Reference limit , purge one");
			return true;
		}
		return false;
	}
}
