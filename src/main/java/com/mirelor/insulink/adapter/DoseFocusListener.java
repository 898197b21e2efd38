/*
 * Attaches a fresh DoseTextWatcher to a plan row's dose field when that field gains focus, and
 * removes the field's text listeners when focus leaves. Dose edits are therefore processed only
 * while the field is focused.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class DoseFocusListener implements View.OnFocusChangeListener {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final int position;

    DoseFocusListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (holder.rightLayout.getmEdit().hasFocus()) {
            holder.rightLayout.getmEdit().addTextChangedListener(new DoseTextWatcher(this));
        } else {
            holder.rightLayout.getmEdit().clearTextChangedListeners();
        }
    }
}
