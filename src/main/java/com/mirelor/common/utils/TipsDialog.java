/*
 * Shows a modal tip with a single OK button built from the login_tips_dialog layout. The
 * one-argument form passes a null callback. OkButtonClickListener runs any callback it has before
 * closing the dialog.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 登录注册提示类
 * 
 */
public class TipsDialog {
	/**
	 * 弹出login_tips_dialog窗口显示提示信息
	 * 
	 * @param context 上下文
	 * @param tips 提示文字
	 */
	public static void showDialogTips(Context context, String tips) {
		showDialogTips(context, tips, null);
	}

	/**
	 * 弹出login_tips_dialog窗口显示提示信息，点击确定时回调
	 * 
	 * @param context 上下文
	 * @param tips 提示文字
	 * @param listener 确定按钮的回调，可为null
	 */
	public static void showDialogTips(Context context, String tips,
			final OkListener listener) {
		final Dialog dialog = new Dialog(context, R.style.nextDialog);
		View view = View.inflate(context, R.layout.login_tips_dialog, null);
		dialog.setContentView(view);
		TextView tipstext = (TextView) view.findViewById(R.id.tv_title);
		tipstext.setText(tips);
		View ok = view.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OkButtonClickListener(listener, dialog));

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// The window is sized after show(), with a fixed width from the px_to_dip_540 dimension
		// and a height that wraps the content. getDimension returns pixels as a float, which is
		// truncated to int here.
		int px = (int) context.getResources().getDimension(
				R.dimen.px_to_dip_540);
		dialog.getWindow().setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 确定按钮点击事件。
	 */
	public interface OkListener {
		/**
		 * Called when OK is tapped, before the dialog is dismissed.
		 */
		void okListener();
	}
}
