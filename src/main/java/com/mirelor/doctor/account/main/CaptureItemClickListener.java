/*
 * Handles the picture-source dialog for the authentication screen by dismissing it first and then
 * starting a camera or gallery activity for a result. Position 0 uses request code 0 and position
 * 1 uses request code 1; any other position only closes the dialog.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * The picture source dialog: item 0 takes a photo (request 0, into captureUri), item 1 picks one
 * from the gallery (request 1). Both results go to the crop step in onActivityResult.
 */
class CaptureItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final Dialog dialog;

    CaptureItemClickListener(DoctorAccountAuthenticationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (position == 0) {
            // The photo goes to external storage under picDirectory and is named by the current
            // millisecond time, e.g. 12345.jpg; captureUri keeps that path for the result step.
            File dir = new File(Environment.getExternalStorageDirectory() + activity.picDirectory);
            dir.mkdirs();
            activity.captureUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.captureUri);
            activity.startActivityForResult(intent, 0);
        } else if (position == 1) {
            // Clearing captureUri keeps an earlier camera path from being mistaken for this
            // gallery pick.
            activity.captureUri = null;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 1);
        }
    }
}
