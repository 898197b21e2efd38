/*
 * Treats a tap on the preview like the back button, so closing goes through the activity's own
 * onBackPressed.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.view.View;

/**
 * 点击图片关闭预览
 */
class PreviewBackListener implements View.OnClickListener {
    final QuestionDetailPicturePreview activity;

    PreviewBackListener(QuestionDetailPicturePreview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
