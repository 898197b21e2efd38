package com.mirelor.doctor.account;

import android.view.View;

/**
 * Hands a click on a slot's start time to the adapter's listener, with the slot's group and
 * child positions.
 */
class StartTimeViewClickListener implements View.OnClickListener {
    final AdvisoryExpandableAdapter adapter;
    final int group;
    final int child;

    StartTimeViewClickListener(AdvisoryExpandableAdapter adapter, int group, int child) {
        this.adapter = adapter;
        this.group = group;
        this.child = child;
    }

    @Override
    public void onClick(View view) {
        if (adapter.startTimeListener != null) {
            adapter.startTimeListener.startTimeClick(group, child, view);
        }
    }
}
