package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Picks a picture from the album for the web page upload; the result comes back as request 881.
 */
class AlbumClickListener implements View.OnClickListener {
    final InsulinkActivity activity;
    final Dialog dialog;

    AlbumClickListener(InsulinkActivity activity, Dialog dialog) {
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
