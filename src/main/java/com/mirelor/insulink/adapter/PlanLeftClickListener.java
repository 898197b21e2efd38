/*
 * Passes a tap on a plan row's time point text to the adapter's LeftClickListener with that row's
 * left view and position; nothing happens when no listener is registered.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class PlanLeftClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final int position;

    PlanLeftClickListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder,
            final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.l != null) {
            adapter.l.leftclick(holder.leftLayout, position);
        }
    }
}
