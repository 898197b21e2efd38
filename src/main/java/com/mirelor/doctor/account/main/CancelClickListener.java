/*
 * Cancel button of the crop screen: frees the activity's bitmap, then finishes without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

/**
 * Leaves the crop screen without a picture.
 */
class CancelClickListener implements View.OnClickListener {
    final CapturePictureActivity activity;

    CancelClickListener(CapturePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recycleBitmap();
        activity.finish();
    }
}
