/*
 * Handles a tap in the popup of the two-argument ShareManager constructor; it differs from the
 * full-screen listener only in capturing the given view.
 */
package com.mirelor.third.share;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

class ShareItemClickListener implements SharePopupWindow.OnShareItemClickListener {
    final ShareManager manager;
    final Activity activity;
    ShareItemClickListener(ShareManager manager,Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onShareItemClicked(int id) {
        MobclickAgent.onEvent(activity, "c76");
        if(manager.shareView == null){
            manager.shareCallback.onComplete(id, manager.imagePath);
            return;
        }
        manager.shareCallback.onStart();
        // Passing false makes the task capture shareView itself, choosing a helper by its widget
        // type.
        manager.captureAndShare(manager.shareView, id, false);
    }


}
