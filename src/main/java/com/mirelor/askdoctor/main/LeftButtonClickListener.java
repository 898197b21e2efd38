package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

/**
 * A {@link com.mirelor.common.utils.NetworkUtils.LeftButtonListener}'s implementation, it
 * will deal with the click action for the left button in the activity.
 */
class LeftButtonClickListener implements NetworkUtils.LeftButtonListener {

    private final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     */
    LeftButtonClickListener(AskQuestionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Writing an empty string under the draft's cache id discards the draft before leaving.
        activity.cacheFile.writeCacheString("", activity.cacheId);
        activity.exitActivity();
    }
}
