package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * An {@link com.mirelor.common.net.request.JsonResponseListener}'s implementation, it
 * will receive the result of the question upload request.
 */
class QuestionUploadCallback implements JsonResponseListener<JSONObject> {

    /**
     * Read by QuestionUploadResultCallback to reach the activity.
     */
    final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity the {@link com.mirelor.askdoctor.main.AskQuestionActivity} 's instance
     */
    QuestionUploadCallback(AskQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, error);

        // Handler message 1 closes the loading dialog on both paths.
        activity.uploadHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(JSONObject jo) {
        Log.d(activity.className, "suc:" + jo + "");

        activity.uploadHandler.sendEmptyMessage(1);
        // canSubmit is set back to true only on success, before the response is dispatched.
        activity.canSubmit = true;

        // hand the response to QuestionUploadResultCallback
        ResponseDispatcher.requestComplete(jo, new QuestionUploadResultCallback(this));
    }
}
