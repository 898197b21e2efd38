package com.mirelor.askdoctor.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.ui.views.ToastUtils;

/**
 * An {@link android.os.Handler} that listen for two handle of two tasks.
 * First, stop loadingDialog to show.
 * Second, show ToastUtils for upload image failed.
 */
class AskQuestionHandler extends Handler {
    private final AskQuestionActivity activity;

    /**
     * The constructor, to make instance of {@link com.mirelor.askdoctor.main.AskQuestionActivity} synchronous.
     *
     * @param activity the AskQuestionActivity class's instance
     */
    AskQuestionHandler(AskQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // What 1 only closes the loading dialog. What 2 closes it and shows the upload-failure
        // toast. Other values do nothing.
        switch (msg.what) {
            case 1:
                // Dismiss is skipped while finishing or when no dialog is showing, so nothing acts
                // on a dialog whose window is going away.
                if (!activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 2:
                if (!activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.showToast(activity.getBaseContext(), R.string.ask_doctor_upload_picture_fail_hint_2, ToastUtils.DNULONG);
                break;
        }
    }
}
