/*
 * Runnable that measures the status bar and title bar heights of MainActivity's window, stores
 * them on the activity and logs each value.
 */
package com.mirelor.main.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.Window;

class TitleBarMeasureTask implements Runnable {
    final MainActivity activity;

    TitleBarMeasureTask(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        Rect frame = new Rect();
        // The visible display frame starts below the status bar, so its top edge equals the status
        // bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);// 获取状态栏高度
		activity.getWindow();
       activity.statusBarHeight = frame.top;
       // The title bar height is the content view's top minus the status bar height; for example,
       // a content top of 240 and a status bar of 72 give 168. getTop is only meaningful after the
       // window's layout pass.
       activity.mContentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
       // statusBarHeight是上面所求的状态栏的高度
       activity.titleBarHeight = activity.mContentViewTop - activity.statusBarHeight;

        Log.e("titleBarHeight", "statusBarHeight=====" + activity.statusBarHeight);
        Log.e("titleBarHeight", "contentViewTop=====" + activity.mContentViewTop);
        Log.e("titleBarHeight", "titleBarHeight=====" + activity.titleBarHeight);

    }
}
