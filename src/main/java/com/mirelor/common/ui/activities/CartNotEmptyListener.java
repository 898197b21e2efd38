package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener for the "cart_ne" right button.
 *
 * "cart_ne" 右按钮点击事件
 */
class CartNotEmptyListener implements View.OnClickListener {

    private final TitleUpdateTask task;

    CartNotEmptyListener(TitleUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.holder.activity.loadPage(task.url);
    }
}
