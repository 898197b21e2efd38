/*
 * Right-button listener that ignores the clicked view and has ActivityLauncher, created from the
 * stored activity, show screen 2201.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

final class RightButtonActivityListener implements	NetworkUtils.RightButtonListener {

	final Activity activity;

	RightButtonActivityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightButtonClick(View v) {
		ActivityLauncher.getInstance(activity).showActivity(2201);
	}

}
