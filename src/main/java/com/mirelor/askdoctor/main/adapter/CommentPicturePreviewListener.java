/*
 * Opens the picture preview screen when a cell in a comment's picture grid is tapped. It passes
 * the comment's raw JSON image-array string as "preview_picture" and the tapped cell index as
 * "current_position".
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.QuestionDetailPicturePreview;

class CommentPicturePreviewListener implements AdapterView.OnItemClickListener {
    final CommentListAdapter     owner;
    final String           image;

    CommentPicturePreviewListener(CommentListAdapter owner, String image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner.context, QuestionDetailPicturePreview.class);
        intent.putExtra("preview_picture", image);
        intent.putExtra("current_position", position);
        owner.context.startActivity(intent);
    }
}
