/*
 * Receives an avatar bitmap that Volley loaded, shows it at once in the ImageView, then saves it
 * to disk on a separate thread through AvatarSaveTask.
 */
package com.mirelor.common.ui.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

class AvatarLoadListener implements Response.Listener<Bitmap> {

    final MultiUserIconsView view;
    final ImageView imageView;
    final String url;
    final String path;

    AvatarLoadListener(MultiUserIconsView view, ImageView imageView, String url, String path) {
        this.view = view;
        this.imageView = imageView;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onResponse(Bitmap response) {
        imageView.setImageBitmap(response);
        // 保存头像
        Thread mThread = new Thread(new AvatarSaveTask(this, response));
        mThread.start();
    }
}
