package com.mirelor.common.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Picks a picture from the album for the web page upload; the result comes back as request 881.
 *
 * 从相册选择图片
 */
class AlbumClickListener implements View.OnClickListener {

    private final GeneralWebViewActivity activity;
    private final Dialog dialog;

    AlbumClickListener(GeneralWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 881);
    }
}
