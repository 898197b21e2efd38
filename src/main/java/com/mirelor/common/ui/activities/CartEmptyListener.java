package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener for the "cart_e" right button.
 *
 * "cart_e" 右按钮点击事件
 */
class CartEmptyListener implements View.OnClickListener {

    private final TitleUpdateTask task;

    CartEmptyListener(TitleUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.holder.activity.loadPage(task.url);
    }
}
