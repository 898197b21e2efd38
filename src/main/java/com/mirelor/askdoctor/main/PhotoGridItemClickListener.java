/*
 * Handles taps in the picture grid: the cell just after the last bitmap opens the system image
 * picker, and any other cell opens PhotoActivity on that picture.
 */
package com.mirelor.askdoctor.main;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PhotoActivity;
import com.mirelor.common.keys.EventIds;
import com.umeng.analytics.MobclickAgent;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionDetailActivity activity;

    PhotoGridItemClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged on every tap, whichever branch follows.
        MobclickAgent.onEvent(activity, EventIds.ADD_DATA_PHOTO);
        if (position == ImageUtils.bmp.size()) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The picked image comes back to the activity's onActivityResult under request code
            // 20.
            activity.startActivityForResult(intent, 20);
        } else {
            Intent i = new Intent(activity, PhotoActivity.class);
            // The grid position is passed as the picture index under the "ID" key.
            i.putExtra("ID", position);
            activity.startActivity(i);
        }
    }
}
