/*
 * Opens QuestionDetailPicturePreview when a question's picture is tapped, passing the whole
 * picture string unchanged as "preview_picture" and the tapped index as "current_position".
 */
package com.mirelor.askdoctor.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.QuestionDetailPicturePreview;

/**
 * 预览问题的图片
 */
class QuestionPicItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionDetailActivity activity;
    /** The question's pictures, a JSON array of URLs. */
    final String pictures;

    QuestionPicItemClickListener(QuestionDetailActivity context, String pictures) {
        activity = context;
        this.pictures = pictures;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, QuestionDetailPicturePreview.class);
        // Every tap sends the same string; only the position differs, so the tapped item's index
        // must match that picture's place in this list.
        intent.putExtra("preview_picture", pictures);
        intent.putExtra("current_position", position);
        activity.startActivity(intent);
    }
}
