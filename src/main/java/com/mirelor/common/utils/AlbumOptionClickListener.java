/*
 * Handles a tap on the dialog's second option. With level below 4 it opens an image picker whose
 * result returns to the activity under GETIMAGE_FROM_ALBUM. Otherwise it forwards the tap to the
 * chooser's onSecondClick callback. The dialog is dismissed only after one of these has run.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * 第二个选项的点击事件：头像模式下从相册选择，否则为慢速。
 */
class AlbumOptionClickListener implements View.OnClickListener {
    final PhotoChooserDialog chooser;
    final int level;
    final Dialog dialog;

    AlbumOptionClickListener(PhotoChooserDialog chooser, final int level, final Dialog dialog) {
        this.chooser = chooser;
        this.level = level;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (level < 4) {
            // 从相册选择
            Intent memIntent = new Intent(Intent.ACTION_PICK);
            // 获取图片
            memIntent.setType("image/*");
            chooser.activity.startActivityForResult(memIntent, PhotoChooserDialog.GETIMAGE_FROM_ALBUM);
        } else {
            if (chooser.listener != null) {
                chooser.listener.onSecondClick(); // 慢速
            } else {
                // With no callback registered the tap does nothing and the dialog stays open.
                return;
            }
        }
        dialog.dismiss();
    }
}
