package com.mirelor.askdoctor.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;

/**
 * An {@link com.mirelor.askdoctor.main.addpicture.AddPictureGridView.TouchInvalidPositionListener}'s
 * implementation, it will request the focus on the editText in the question page and show the soft input.
 */
class PictureGridTouchListener implements AddPictureGridView.TouchInvalidPositionListener {

    private final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     */
    PictureGridTouchListener(AskQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchInvalidPosition(int action) {
        // A touch on an empty grid position moves focus to the description field and forces the
        // keyboard up. Returning true marks the touch as handled.
        activity.detailEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.detailEdit, InputMethodManager.SHOW_FORCED);
        return true;
    }
}
