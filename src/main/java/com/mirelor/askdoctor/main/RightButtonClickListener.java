package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

/**
 * A {@link com.mirelor.common.utils.NetworkUtils.RightButtonListener}'s implementation, it
 * will deal with the click action for the right button in {@link com.mirelor.askdoctor.main.AskQuestionActivity}.
 */
class RightButtonClickListener implements NetworkUtils.RightButtonListener {

    private final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     */
    RightButtonClickListener(AskQuestionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onRightButtonClick(View v) {
        // Keeps the draft by saving it, where the left button empties it.
        activity.saveDraft();
    }
}
