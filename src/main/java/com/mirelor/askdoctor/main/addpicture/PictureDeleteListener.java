/*
 * Deletes the picture at a grid position fixed when the listener was created, acting on the shared
 * ImageUtils lists.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.view.View;

/**
 * 点击图片的删除按钮：去掉该位置的缩略图，并把图片的路径交给适配器的删除监听器（由它从drr中移除并刷新）
 */
class PictureDeleteListener implements View.OnClickListener {
    final PictureGridAdapter adapter;
    final int position;

    PictureDeleteListener(PictureGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a listener or past the end of drr. bmp is trimmed only if it is
        // long enough, so drr and bmp can differ in length.
        if (adapter.listener != null && position < ImageUtils.drr.size()) {
            if (position < ImageUtils.bmp.size()) {
                ImageUtils.bmp.remove(position);
            }
            adapter.listener.delete(ImageUtils.drr.get(position));
        }
    }
}
