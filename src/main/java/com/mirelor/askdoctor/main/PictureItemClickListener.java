package com.mirelor.askdoctor.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PhotoActivity;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * An {@link android.widget.AdapterView.OnItemClickListener}'s implementation, it will deal with the
 * click action when choose a picture.
 */
class PictureItemClickListener implements AdapterView.OnItemClickListener {

    private final AskQuestionActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     */
    PictureItemClickListener(AskQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fires for both add and preview taps.
        MobclickAgent.onEvent(activity, EventIds.ADD_DATA_PHOTO);

        // The cell just past the last bitmap is the add cell. With 2 bitmaps, positions 0 and 1
        // preview a picture and position 2 opens the chooser.
        if (position == ImageUtils.bmp.size()) {
            // The chooser dialog is built once and reused on later taps.
            if (activity.imageCapture == null) {
                activity.imageCapture = new PhotoChooserDialog(activity);
            }
            activity.imageCapture.showDialog(3);
        } else {
            Intent intent = new Intent(activity,
                    PhotoActivity.class);
            intent.putExtra("ID", position);
            activity.startActivity(intent);
        }

    }
}
