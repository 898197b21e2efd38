/*
 * Runs on the main thread to turn the chosen content into a shareable PNG. It captures a bitmap,
 * overlays the watermark unless disabled, saves the result and passes its path to
 * ShareCallback.onComplete. A failing step reports through ShareCallback.onError, which closes the
 * progress dialog, and stops.
 */
package com.mirelor.third.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.FileUploader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

class ShareScreenshotTask implements Runnable{
    final boolean fullScreen;
    final ShareManager manager;
    final View view;
    final int shareId;
    ShareScreenshotTask(ShareManager manager,boolean fullScreen,View view,int shareId){
        this.manager = manager;
        this.fullScreen = fullScreen;
        this.view = view;
        this.shareId = shareId;
    }
    @Override
    public void run() {
        Bitmap shareBitmap=null;
        // Full-screen mode and a missing view both screenshot the activity in front, updating
        // manager.activity so later dialogs and toasts use it too.
        if (fullScreen) {
            if( manager.activity != AppManager.getAppManager().currentActivity()) {
                manager.activity = AppManager.getAppManager().currentActivity();
            }
            shareBitmap = FileUploader.takeScreenShot(manager.activity);
        } else if (view != null) {
            // ListView, ScrollView and PullToRefreshListView each have their own helper; the first
            // matching check wins, and any other view uses getViewBitmap.
            if (view instanceof ListView) {
                shareBitmap = FileUploader.getBitmapByListView((ListView) view);
            } else if (view instanceof ScrollView) {
                shareBitmap = FileUploader.getBitmapByView((ScrollView) view);
            } else if (view instanceof PullToRefreshListView) {
                shareBitmap = FileUploader.getBitmapByPullToRefreshListView((PullToRefreshListView) view);
            } else {
                shareBitmap = FileUploader.getViewBitmap(view);
            }
        } else {
            if( manager.activity != AppManager.getAppManager().currentActivity()) {
                manager.activity = AppManager.getAppManager().currentActivity();
            }
            shareBitmap = FileUploader.takeScreenShot(manager.activity);
        }
        // A capture counts as failed if it is null or has zero width or height.
        if (shareBitmap == null || shareBitmap.getWidth() == 0 || shareBitmap.getHeight() == 0) {
            manager.shareCallback.onError(manager.activity.getString(R.string.shot_view_failure));
            return;
        }
        Bitmap waterBit = null;
        if (!manager.noWatermark) {//如果未设置去水印才显示
            waterBit = BitmapFactory.decodeResource(manager.activity.getResources(), R.drawable.water);
        } else {
            waterBit = null;
        }

        // Without a watermark, the canvas is filled white before the capture is drawn over it.
        Bitmap newBitmap = manager.composeWatermark(shareBitmap, waterBit);

        String picturePath = FileUploader.saveBitmapPNG(manager.activity, newBitmap);
        // A null path means saving failed, so an error toast is shown and nothing is shared.
        if (picturePath == null) {
            manager.shareCallback.onError(manager.activity.getString(R.string.share_save_file_failure));
            return;
        }
        // onComplete dismisses the progress dialog and maps shareId to a destination before
        // calling ShareClient.
        manager.shareCallback.onComplete(shareId, picturePath);
    }
}
