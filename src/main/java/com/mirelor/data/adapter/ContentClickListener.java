/*
 * Forwards a row click to the adapter's ClickListener, if one is set, with the whole bean list and
 * the row index; getItemId returns the position unchanged.
 */
package com.mirelor.data.adapter;

import android.view.View;

/**
 * 条目点击监听
 */
class ContentClickListener implements View.OnClickListener {
    final StorageBeanAdapter adapter;
    final int position;

    ContentClickListener(StorageBeanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(adapter.beans, (int) adapter.getItemId(position));
        }
    }
}
