/*
 * Closes the chooser dialog, then asks the system gallery for an image. The result comes back to
 * GlycosylatedActivity.onActivityResult under REQUEST_CODE_PICK_IMAGE_FROM_ALBUM.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks the assay sheet photo from the album.
 */
class AlbumPickClickListener implements View.OnClickListener {
	final GlycosylatedActivity activity;
	final Dialog dialog;

	AlbumPickClickListener(GlycosylatedActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GlycosylatedActivity.REQUEST_CODE_PICK_IMAGE_FROM_ALBUM);
	}
}
