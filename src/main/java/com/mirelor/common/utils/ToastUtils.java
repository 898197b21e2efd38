/*
 * Shows toasts and reports bugs. The untimed overloads reuse one static Toast per kind, while the
 * timed ones create a fresh toast on each call; sendBug2 sends a version-tagged report through
 * UserApi.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.logger.Logger;
import com.mirelor.user.api.UserApi;

/**
 * 描述：自定义Toast.
 */
public final class ToastUtils {

	/**
	 * Each toast is built from the first non-null context passed in. Later calls only change its
	 * text, so a new message replaces the one shown instead of queueing.
	 */
	static Toast resourceToast;
	static Toast textToast;

	/**
	 * 自定义Toast，需要传入资源ID
	 */
	public static void ToastMessage(Context context, int resId) {
		if (context == null) {
			return;
		}
		if(resourceToast==null){
			resourceToast = Toast.makeText(context,context.getResources()
						.getString(resId), Toast.LENGTH_LONG);
		}else{
			resourceToast.setText(resId);
		}
		resourceToast.show();
	}
	
	/**
	 * 自定义Toast，需要传入资源ID和显示时长
	 */
	public static void ToastMessage(Context context, int resId,int time) {
		// Unlike the untimed overloads, this has no null-context check and no reuse.
		Toast.makeText(context,resId, time).show();
	}

	/**
	 * 自定义Toast，需要传入要显示的文字信息
	 */
	public static void ToastMessage(Context context, String msg) {
		if (context == null) {
			return;
		}
		if(textToast==null){
			textToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		}else{
			textToast.setText(msg);
		}
		textToast.show();
	}
	
	/**
	 * 自定义Toast，需要传入要显示的文字信息和显示时长
	 */
	public static void ToastMessage(Context context, String msg,int time) {
		Toast.makeText(context, msg, time).show();
	}


	/**
	 * 发送bug到服务器
	 */
	public static boolean sendBug2(Context context, String msg) {
		AppContext app = (AppContext) context.getApplicationContext();
		String versionName = NetworkUtils.getVersion(context);
		String mode = NetworkUtils.getMetaValue(context, "SERVER_MODE");
		// The two literals never match, so the description always starts with " Mirelor2 ".
		String desc = ("doctor".equals("mirelor") ? " Doctor " : " Mirelor2 ") + " android bug report";
		// With version "v" and mode "m" the text becomes " Mirelor2  android bug reportv-m", with
		// no space before the version. An AppException makes the method return false.
		desc += versionName + "-" + mode;
		boolean flag = false;
		try {
			flag = UserApi.reportBug(app, desc, msg);
		} catch (AppException e) {
			Logger.printThrowable(e);
		}
		return flag;
	}
}
