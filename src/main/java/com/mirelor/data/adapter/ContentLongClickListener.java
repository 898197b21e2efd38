/*
 * Forwards a row's long press to the adapter's long-click listener, if one is set, together with
 * the adapter's bean list and the row's item id.
 */
package com.mirelor.data.adapter;

import android.view.View;

/**
 * 条目长按监听
 */
class ContentLongClickListener implements View.OnLongClickListener {
    final StorageBeanAdapter adapter;
    final int position;

    ContentLongClickListener(StorageBeanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /** Consumed only when a listener takes it. */
    @Override
    public boolean onLongClick(View v) {
        if (adapter.longClickListener != null) {
            // The whole list goes over, not the single bean, and the long from getItemId is cast
            // to int.
            adapter.longClickListener.onLongClick(adapter.beans, (int) adapter.getItemId(position));
            return true;
        }
        return false;
    }
}
