package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * An {@link com.mirelor.common.net.request.JsonResponseListener}'s implementation, it
 * will receive the result of the question list request.
 */
class QuestionListLoadCallback implements JsonResponseListener<JSONObject> {

    final QuestionListFragment fragment;
    /**
     * Passed unchanged to the adapter when the parsed items are added.
     */
    final boolean refresh;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.QuestionListFragment}'s
     * instance synchronous
     *
     * @param fragment_ the {@link com.mirelor.askdoctor.main.QuestionListFragment}'s instance
     * @param isRefresh a boolean value
     */
    QuestionListLoadCallback(QuestionListFragment fragment_, boolean isRefresh) {
        this.fragment = fragment_;
        this.refresh = isRefresh;
    }

    @Override
    public void onError(String error) {
        // Loading is cleared and the handler notified on both paths, before anything else. A
        // failed or dropped response therefore never leaves the list stuck loading.
        fragment.loading = false;
        fragment.handler.sendEmptyMessage(0);

        ToastUtils.ToastMessage(fragment.appContext, error);

    }

    @Override
    public void onSuccess(JSONObject jo) {
        fragment.loading = false;
        fragment.handler.sendEmptyMessage(0);

        Log.d(fragment.simpleClassName, "suc:" + jo + "");

        // A detached fragment drops the response here. Loading state was already reset above.
        if (fragment.getActivity() == null) {
            return;
        }

        ResponseDispatcher.requestComplete(jo, new QuestionListResponseCallback(this));
    }
}
