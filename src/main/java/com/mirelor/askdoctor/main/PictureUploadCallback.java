/*
 * Receives the upload results for the reply's pictures and submits the comment once every picture
 * has been uploaded.
 */
package com.mirelor.askdoctor.main;

import java.util.Map;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.utils.ResultCallback;

class PictureUploadCallback implements ResultCallback {
    final QuestionDetailActivity activity;
    /**
     * Filled in the order of ImageUtils.drr, so it needs at least as many slots as that list.
     */
    final String[] pics;

    PictureUploadCallback(QuestionDetailActivity context, String[] arr) {
        activity = context;
        pics = arr;
    }

    @Override
    public void onResult(Map<String, String> result) {
        boolean flag = true;
        for (int i = 0; i < ImageUtils.drr.size(); i++) {
            pics[i] = result.get(ImageUtils.drr.get(i));
            // A result equal to the local path counts as a failed upload: message 2 closes the
            // dialog with a toast, and submitComment is skipped.
            if (ImageUtils.drr.get(i).equals(pics[i])) {
                activity.uiHandler.sendEmptyMessage(2);
                flag = false;
            }
        }
        if (flag) {
            activity.submitComment(pics);
        }
    }
}
