/*
 * Handles the Enter key in a food row's number field. On key-down it moves focus to the row's root
 * layout and posts message 1, carrying the row's input field, to the hosting activity's handler,
 * then consumes the event; other keys and key-up pass through.
 */
package com.mirelor.data.adapter;

import android.view.KeyEvent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;

class EnterKeyListener implements View.OnKeyListener {
    final FoodListAdapter adapter;
    final View rowView;
    final FoodListAdapter.ViewHolder holder;

    EnterKeyListener(FoodListAdapter adapter, View rowView, FoodListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.rowView = rowView;
        this.holder = holder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            rowView.findViewById(R.id.rl_root).requestFocus();
            ((BaseBaseActivity) adapter.activity)
                    .getmHandler()
                    .obtainMessage(
                            1,
                            holder.inputEdit).sendToTarget();
            return true;
        }
        return false;
    }
}
