/*
 * Consumes editor actions raised by the Enter key, so the attached TextView skips its default
 * Enter handling. IME action-button events, which arrive with no KeyEvent, return false and
 * proceed as usual.
 */
package com.mirelor.common.ui.views;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 拦截回车键的编辑动作监听
 */
class CountEditorActionListener implements TextView.OnEditorActionListener{
    /** 外部类对象 */
    final CountEdit edit;

    /**
     * 构造函数
     * @param edit 自定义控件对象
     */
    CountEditorActionListener(CountEdit edit) {
        this.edit = edit;
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        /*
         * 1. 检测到输入的为回车操作
         */
        if (keyEvent == null) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
