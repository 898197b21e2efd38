/*
 * Loads images into ImageViews through an in-memory cache of soft references keyed by path, so
 * cached bitmaps may be reclaimed under memory pressure. A local path takes priority over a
 * network path; cache hits are shown at once, while misses clear the view and start a
 * BitmapLoadThread. revitionImageSize decodes a file downscaled by a power of two.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {

	public final String tag = getClass().getSimpleName();
	public Handler handler = new Handler();

	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageLoadCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	public void displayBmp(final ImageView imageView, String sdPath,
			final String netPicPath, final ImageLoadCallback callback) {
		if (TextUtils.isEmpty(sdPath) && TextUtils.isEmpty(netPicPath)) {
			return;
		}
		String path;
		final boolean flag;
		if (!TextUtils.isEmpty(sdPath)) {
			path = sdPath;
			flag = true;
		} else if (!TextUtils.isEmpty(netPicPath)) {
			path = netPicPath;
			flag = false;
		} else {
			return;
		}
		// A key can remain after its bitmap has been reclaimed, so a null result falls through to
		// reloading.
		if (bitmapCache.containsKey(path)) {
			Bitmap bitmap = bitmapCache.get(path).get();
			if (bitmap != null) {
				if (callback != null) {
					callback.imageLoad(imageView, bitmap, netPicPath);
				}
				imageView.setImageBitmap(bitmap);
				return;
			}
		}

		// Cleared so the view does not keep showing its previous bitmap while the load runs.
		imageView.setImageBitmap(null);
		// Load the bitmap in the background and post it back to the view
		new BitmapLoadThread(this, flag, sdPath, netPicPath, path, callback, imageView).start();

	}

	/**
	 * 把 压缩后的 图片存入 ；
	 * 
	 * @param urlPath
	 * @param bitmap
	 */
	public void put(String urlPath, Bitmap bitmap) {
		if (!TextUtils.isEmpty(urlPath) && bitmap != null) {

			bitmapCache.put(urlPath, new SoftReference<Bitmap>(bitmap));

		}
	}

	/**
	 * 适应图片尺寸大小
	 * 
	 * @param srcPath
	 * @return
	 * @throws IOException
	 */
	public Bitmap revitionImageSize(String srcPath) throws IOException {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode pass reads only the image dimensions into options, without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			Bitmap bitmap = null;
			// Picks the smallest i at which both dimensions shifted right by i fit within 256,
			// then samples by 2^i; for example, 1000x600 needs i=2 (250x150), so inSampleSize is
			// 4.
			while (true) {
				if ((options.outWidth >> i <= 256)
						&& (options.outHeight >> i <= 256)) {
					in = new BufferedInputStream(new FileInputStream(new File(
							srcPath)));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
					break;
				}
				i += 1;
			}
			in.close();
			return bitmap;

	}
}
