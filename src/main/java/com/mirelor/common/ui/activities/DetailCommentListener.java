package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener for the "detail" right button.
 *
 * "detail" 右按钮点击事件
 */
class DetailCommentListener implements View.OnClickListener {

    private final TitleUpdateTask task;

    DetailCommentListener(TitleUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.holder.activity.loadPage(task.url);
    }
}
