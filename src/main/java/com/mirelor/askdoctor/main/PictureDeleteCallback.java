/*
 * Removes a picture chosen for the reply from the shared ImageUtils.drr path list, deletes its
 * file and refreshes the grid.
 */
package com.mirelor.askdoctor.main;

import java.io.File;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;

class PictureDeleteCallback implements PictureGridAdapter.DeleteListener {
    final QuestionDetailActivity activity;

    PictureDeleteCallback(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void delete(String path) {
        if (ImageUtils.drr.size() > 0) {
            for (String imagePath : ImageUtils.drr) {
                // Only the first exact match is removed, and the loop stops right after the
                // removal, so iteration never continues over the changed list.
                if (imagePath.equals(path)) {
                    ImageUtils.drr.remove(imagePath);
                    new File(imagePath).delete();
                    activity.addPicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
