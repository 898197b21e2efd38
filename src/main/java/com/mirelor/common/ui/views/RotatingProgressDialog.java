/*
 * Builds a themed dialog with a spinning loading image and an optional message. get inflates the
 * layout, starts the rotation and sets the title. setMessage later replaces the title in that same
 * layout.
 */
package com.mirelor.common.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

/**
 * 自定义ProgressDialog
 */
public class RotatingProgressDialog extends Dialog {

    /**
     * 構造
     * @param context 内容
     */
    public RotatingProgressDialog(Context context) {
        super(context);
    }

    /**
     * 構造
     * @param context 内容
     * @param theme 主题
     */
    public RotatingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建带旋转加载动画的对话框
     * @param context 句柄
     * @param message 提示信息，为空时不设置
     * @return 对话框
     */
    public static RotatingProgressDialog get(Context context, String message) {
        RotatingProgressDialog pdialog = new RotatingProgressDialog(context, R.style.ProgressDialog);
        pdialog.setContentView(R.layout.common_progress_dialog_layout);

        ImageView iv = (ImageView) pdialog.findViewById(R.id.progress_webview_id);
        iv.setImageResource(R.drawable.loading2);

        // The cast requires the anim resource to load as a RotateAnimation; any other animation
        // type throws ClassCastException here.
        RotateAnimation rotation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.comm_progress);

        iv.startAnimation(rotation);

        TextView tv = (TextView) pdialog.findViewById(R.id.progress_dialog_title);
        // When StringUtils reports the message empty, the layout's own title text stays.
        if(!StringUtils.isEmpty(message)) {
            tv.setText(message);
        }
        return pdialog;
    }

    /**
     * 重新设置提示信息
     * @param message 内容
     */
    public void setMessage(String message) {
        // Finds the title in the current content view, so this depends on the layout installed by
        // get. An empty message is ignored rather than clearing the shown text.
        TextView tv = (TextView) findViewById(R.id.progress_dialog_title);
        if(!StringUtils.isEmpty(message)) {
            tv.setText(message);
        }
    }
}
