/*
 * Opens the picture preview for a tapped cell in a reply's picture grid, passing the raw JSON
 * image-array string and the tapped index, then swaps the activity transition for a fade.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.QuestionDetailPicturePreview;

class QuestionPicturePreviewListener implements AdapterView.OnItemClickListener {
    final QuestionedAdapter     owner;
    final String           image;

    QuestionPicturePreviewListener(QuestionedAdapter owner, String image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner.context, QuestionDetailPicturePreview.class);
        intent.putExtra("preview_picture", image);
        intent.putExtra("current_position", position);
        // The cast that follows requires the owner's context to be an Activity, otherwise a
        // ClassCastException is thrown after the preview has already started.
        owner.context.startActivity(intent);
        ((Activity) owner.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
