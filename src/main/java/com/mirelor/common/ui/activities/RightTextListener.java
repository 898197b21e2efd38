package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener for the default right text button.
 *
 * 默认右文本按钮点击事件
 */
class RightTextListener implements View.OnClickListener {

    private final TitleUpdateTask task;

    RightTextListener(TitleUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.holder.activity.loadPage(task.url);
    }
}
