/*
 * Opens the picture preview for a reply. Each tap starts QuestionDetailPicturePreview with the
 * reply's picture path and the tapped position, using the adapter's context.
 */
package com.mirelor.doctor.patients.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.QuestionDetailPicturePreview;

/**
 * Opens a reply's pictures in the preview, starting at the tapped one.
 */
class PictureItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionReplyAdapter adapter;
    final String picturePath;

    PictureItemClickListener(QuestionReplyAdapter adapter, String picturePath) {
        this.adapter = adapter;
        this.picturePath = picturePath;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(adapter.context, QuestionDetailPicturePreview.class);
        i.putExtra("preview_picture", picturePath);
        i.putExtra("current_position", position);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when adapter.context is not an activity;
        // without the flag, starting from such a context throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(i);
    }
}
