/*
 * Passes a long press on a list row to the adapter's OnDeleteListener with the row position and
 * consumes the press; with no listener set, the press is not consumed.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class InsulinkLongClickListener implements View.OnLongClickListener {
    final InsulinkListAdapter adapter;
    final int position;

    InsulinkLongClickListener(InsulinkListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.l != null) {
            adapter.l.delete(position);
            return true;
        }
        return false;
    }
}
