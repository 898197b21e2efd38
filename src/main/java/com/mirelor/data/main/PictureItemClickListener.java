/*
 * Opens either the capture dialog or the photo viewer for a tapped grid cell.
 */
package com.mirelor.data.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PhotoActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 照片Grid条目的点击事件监听器
 *
 * 
 */
class PictureItemClickListener implements OnItemClickListener {
	final DataOperationActivity activity;

	PictureItemClickListener(DataOperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		MobclickAgent.onEvent(activity.appContext, "c52");
		// The cell at index bmp.size() comes after the last bitmap: with 3 bitmaps, positions 0 to
		// 2 open PhotoActivity and position 3 opens the dialog.
		if (position == ImageUtils.bmp.size()) {
			activity.captureHelper.showDialog(3);
		} else {
			Intent intent = new Intent(activity, PhotoActivity.class);
			intent.putExtra("ID", position);
			// The viewer gets an editing state of true only when a save button exists and is
			// visible.
			intent.putExtra("EDITOR_STATE",activity.saveButton != null && activity.saveButton.getVisibility() == View.VISIBLE);
			intent.putExtra("FROM", "DataOperationActivity");
			activity.startActivity(intent);
		}
	}
}
