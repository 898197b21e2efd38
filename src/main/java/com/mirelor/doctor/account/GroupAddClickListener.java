package com.mirelor.doctor.account;

import android.view.View;

/**
 * Hands a click on a day's add button to the adapter's listener, with the day's group position.
 */
class GroupAddClickListener implements View.OnClickListener {
    final AdvisoryExpandableAdapter adapter;
    final int group;

    GroupAddClickListener(AdvisoryExpandableAdapter adapter, int group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        if (adapter.addTimeListener != null) {
            adapter.addTimeListener.addClick(group, view);
        }
    }
}
