/*
 * Shows toasts through one shared Toast and updates its text on later calls. Each call cancels the
 * pending hideTask and posts it again 3000 ms later.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Created at class load, so it posts to the looper of the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler();

	static Toast mToast;

	/**
	 * 显示时长:短
	 */
	public static int DNUSHORT = Toast.LENGTH_SHORT;

	/**
	 * 显示时长:长
	 */
	public static int DNULONG = 1;

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}

	public static void showToast(Context context, String s, int duration) {
		// 如果上次的提示还没有消失则先移除上次的提示接口
		mHandler.removeCallbacks(hideTask);
		// 判断是否为空
		if (mToast != null) {
			mToast.setText(s);
		} else {
			// Context and duration apply only when the Toast is first created, and later calls
			// keep both.
			mToast = Toast.makeText(context, s, duration);
		}
		mHandler.postDelayed(hideTask, 3000);
		mToast.show();
	}

	private static Runnable hideTask = new ToastTimeoutRunnable();
}
