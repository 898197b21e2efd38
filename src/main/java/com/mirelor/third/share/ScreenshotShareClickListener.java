/*
 * Handles a tap in the popup opened by the three-argument ShareManager constructor, logging an
 * analytics event before sharing.
 */
package com.mirelor.third.share;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

class ScreenshotShareClickListener implements SharePopupWindow.OnShareItemClickListener {
    final ShareManager manager;
    final Activity activity;
    ScreenshotShareClickListener(ShareManager manager,Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onShareItemClicked(int id) {
        MobclickAgent.onEvent(activity, "c76");

        // With no view set, capture is skipped and the stored imagePath, possibly null, is shared
        // directly.
        if(manager.shareView == null){
            manager.shareCallback.onComplete(id, manager.imagePath);
            return;
        }
        manager.shareCallback.onStart();
        // Passing true makes the task screenshot the whole activity in front and ignore the view.
        manager.captureAndShare(manager.shareView, id, true);
    }
}
