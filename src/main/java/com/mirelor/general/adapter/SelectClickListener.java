/*
 * Passes a tap on a row's select marker, with that row's plan, to the adapter's
 * OnPlanSelectListener, which must be set beforehand.
 */
package com.mirelor.general.adapter;

import android.view.View;

import com.mirelor.insulink.bean.ModelInsulinkPlan;

class SelectClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final ModelInsulinkPlan plan;

    SelectClickListener(InsulinkPlanAdapter adapter, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        adapter.selectListener.select(plan);
    }
}
