/*
 * Enforces a character limit on an EditText. onTextChanged records the changed sequence;
 * afterTextChanged then updates an optional counter view, shows a toast when the text reaches the
 * limit, trims any excess and reports the result. The limit, views and context come from the
 * constructors. The error text, counter view and result listener can be set afterwards and are
 * read on the next change.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * 在EditText中增加字符限制功能。限制内容字符长度不可以超过构造函数指定的参数
 */
public class LimitTextWatcher implements TextWatcher {
    /** 待限制内容框 */
    private EditText editText;
    /** 限制的长度 */
    private int limit = -1;

    private boolean countEnabled = false;

    /**
     * Optional; when set, it receives limit minus the current length on every change, computed
     * before trimming, so a 13-character paste with limit 10 shows -3.
     */
    private TextView numView;

    /** 句柄 */
    private Context context;

    /**
     * 限制内容更新后触发的事件[content:输入完成后的内容,overOutCharacter:最后输入的字符是否会超出限制]
     */
    private OnAfterTextChangedListener listener;

    /**
     * 限制到达时的反馈信息
     */
    private String errorText;

    /**
     * 上一次输入内容
     */
    private CharSequence lastText;

    /**
     * 鼠标选中位置
     */
    private int selectionStart, selectionEnd;

    /**
     * 不带输入统计的输入框监听
     * @param editText 输入框
     * @param limit 最大限制字符个数
     * @param context 句柄
     */
    public LimitTextWatcher(EditText editText, int limit, Context context) {
        this.limit = limit;
        this.editText = editText;
        this.context = context;
    }

    /**
     * 需要输入统计的输入框监听
     * @param editText 输入框
     * @param numView 统计框
     * @param limit 最大字符限制
     * @param context 句柄
     */
    public LimitTextWatcher(EditText editText, TextView numView, int limit, Context context, boolean countEnabled) {
        this.editText = editText;
        this.numView = numView;
        this.limit = limit;
        this.context = context;
        this.countEnabled = countEnabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no positive limit (the field defaults to -1) or no EditText, nothing happens at
        // all, not even the listener call.
        if (limit > 0 && editText != null) {
            if(numView != null) {
                int remain = limit - s.length();
                numView.setText("" + remain);
            }
            // The limit toast fires whenever a change leaves exactly limit characters, such as
            // typing the tenth character with limit 10.
            if (s.length() == limit) {
                ToastUtils.ToastMessage(context, context.getString(R.string.out_of_limit, limit));
            }

            // lastText was stored by onTextChanged, which the framework calls before
            // afterTextChanged for the same edit, so it reflects this change.
            boolean overLimit = false;
            /*
             * 文字中的字段保持
             */
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            /*
             * 检查待编辑内容是否超出字数限制
             */
            if (lastText.length() > limit) {
                overLimit = true;
            }
            // Trimming deletes everything past limit: with limit 10 and 13 characters, delete(10,
            // 13) keeps the first ten. setTextKeepState pushes the trimmed text back while keeping
            // the view's state. The error toast appears only if setErrorText was called.
            if(overLimit) {
                //更新输入框内容
                s.delete(limit, lastText.length());
                editText.setTextKeepState(s);
                if(errorText != null) {
                    ToastUtils.ToastMessage(editText.getContext(),errorText);
                }
            }
            // The listener receives the final content and whether this edit had to be trimmed.
            if(listener != null) {
                listener.onAfterTextChanged(s.toString(), overLimit);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept only as a handoff to afterTextChanged, which decides from its length whether to
        // trim.
        lastText = s;
    }

    /**
     * 设置错误的提示信息，当超过限制后，会提示该信息
     * @param errorText 错误提示内容
     */
    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }


    public void setNumView(TextView numView) {
        this.numView = numView;
    }

    /**
     * 设置事件监听器
     * @param listener 监听器
     */
    public void setOnAfterTextChangedListener(OnAfterTextChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 输入后事件监听接口类
     */
    public interface OnAfterTextChangedListener {
        /**
         * 输入后触发的事件回调方法
         * @param content 最终的内容
         * @param overLimit 最后一次输入是否会超过字符限制
         */
        void onAfterTextChanged(String content, boolean overLimit);
    }
}
