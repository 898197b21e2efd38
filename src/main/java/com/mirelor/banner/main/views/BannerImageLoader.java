/*
 * Background job that BannerView starts for each image URL. It downloads the bitmap and sizes the
 * image to the full screen width, keeping the aspect ratio. It then posts a BannerImageUpdater to
 * the image view, so the layout and bitmap are applied on the UI thread. If the download returns
 * no bitmap, a toast is shown through the main looper instead.
 */
package com.mirelor.banner.main.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirelor.common.utils.NetworkUtils;

/**
 * 加载图片，并处理
 */
class BannerImageLoader implements Runnable {

    final BannerView view;
    final String imageUrl;

    BannerImageLoader(BannerView bannerView, String url) {
        this.view = bannerView;
        this.imageUrl = url;
    }

    @Override
    public void run() {

        Bitmap bitmap1 = NetworkUtils.getBitmapByUrl(imageUrl);
        if (bitmap1!= null) {
            float scale;
            // The banner view's context must be an Activity for this cast.
            int screenWidth = NetworkUtils.getScreenWidth((Activity) view.context);
            // For example, a screen 1080 wide and a 540×200 bitmap give scale 2.0, so the height
            // becomes 400.
            scale = screenWidth / (bitmap1.getWidth() * 1.0f);
            ViewGroup.LayoutParams layoutParams = view.bannerImage.getLayoutParams();
            layoutParams.height = (int) (bitmap1.getHeight() * scale);
            layoutParams.width = screenWidth;
            if (view.bannerImage != null) {
                // Posting hands the layout and bitmap changes to the view's UI thread instead of
                // touching the view from this worker thread.
                view.bannerImage.post(new BannerImageUpdater(this, layoutParams, bitmap1));
            }
        } else {
            // A Toast needs a Looper, so show it on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(view.context, "Image error!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
