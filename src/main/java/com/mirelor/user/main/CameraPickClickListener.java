/*
 * Closes the chooser dialog and starts the camera with EXTRA_OUTPUT set to activity.tempFile, so
 * the photo is written to that file. The result arrives under REQUEST_CODE_PICK_IMAGE_FROM_CAMERA,
 * and tempFile must be set before this click.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Takes the assay sheet photo with the camera into the activity's temp file.
 */
class CameraPickClickListener implements View.OnClickListener {
	final GlycosylatedActivity activity;
	final Dialog dialog;

	CameraPickClickListener(GlycosylatedActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempFile));
		activity.startActivityForResult(intent, GlycosylatedActivity.REQUEST_CODE_PICK_IMAGE_FROM_CAMERA);
	}
}
