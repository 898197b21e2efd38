package com.mirelor.doctor.account;

import android.view.View;

/**
 * Hands a click on a slot's end time to the adapter's listener, with the slot's group and
 * child positions.
 */
class EndTimeViewClickListener implements View.OnClickListener {
    final AdvisoryExpandableAdapter adapter;
    final int group;
    final int child;

    EndTimeViewClickListener(AdvisoryExpandableAdapter adapter, int group, int child) {
        this.adapter = adapter;
        this.group = group;
        this.child = child;
    }

    @Override
    public void onClick(View view) {
        if (adapter.endTimeListener != null) {
            adapter.endTimeListener.endTimeClick(group, child, view);
        }
    }
}
