/*
 * Finishes PhotoActivity without copying its edited lists back into ImageUtils, unlike
 * PhotoConfirmListener.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.view.View;

/**
 * 返回：放弃在此页的删除
 */
class PhotoBackListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoBackListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
