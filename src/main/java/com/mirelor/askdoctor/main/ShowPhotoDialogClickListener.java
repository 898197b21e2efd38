/*
 * Passes the click on to captureHelper.showDialog with argument 3 and changes no other state.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

/**
 * 显示添加图片的对话框的监听器
 */
class ShowPhotoDialogClickListener implements View.OnClickListener {

    final QuestionDetailActivity activity;

    ShowPhotoDialogClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.captureHelper.showDialog(3);
    }

}
