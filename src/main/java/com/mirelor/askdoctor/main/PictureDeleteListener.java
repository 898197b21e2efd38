package com.mirelor.askdoctor.main;

import java.io.File;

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
        // Drops the path from the shared list, deletes its compressed copy and refreshes the grid.
        ImageUtils.drr.remove(path);
        new File(path).delete();
        activity.pictureAdapter.notifyDataSetChanged();
    }
}
