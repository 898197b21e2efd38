/*
 * Handles long presses on a plan row's time point text by returning false, so the press is not
 * consumed.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class PlanLongClickListener implements View.OnLongClickListener {
    final InsulinkPlanAdapter adapter;

    PlanLongClickListener(InsulinkPlanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
