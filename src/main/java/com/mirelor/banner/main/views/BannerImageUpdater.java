/*
 * Runs on the UI thread after BannerImageLoader posts it. It applies the precomputed screen-width
 * layout size to the banner image, then sets the downloaded bitmap.
 */
package com.mirelor.banner.main.views;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * 设置图片，并更新视图
 */
class BannerImageUpdater implements Runnable{
    final BannerImageLoader loader;
    final ViewGroup.LayoutParams params;
    final Bitmap bitmap;

    BannerImageUpdater(BannerImageLoader bannerImageLoader,
                       ViewGroup.LayoutParams layoutParams,
                       Bitmap bitmap) {
        this.loader = bannerImageLoader;
        this.params = layoutParams;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.view.bannerImage.setLayoutParams(params);
        loader.view.bannerImage.setImageBitmap(bitmap);
    }
}
