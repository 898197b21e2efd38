package com.mirelor.askdoctor.main;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;

/**
 * A {@link com.mirelor.askdoctor.main.addpicture.PictureGridAdapter.DeleteListener}'s implementation,
 * it will deal with the delete of the select pictures.
 */
class PictureDeleteListener implements PictureGridAdapter.DeleteListener {

    private final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     */
    PictureDeleteListener(AskQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void delete(String path) {

        int size = ImageUtils.drr.size();
    }
}
