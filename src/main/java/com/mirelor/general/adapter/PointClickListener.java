/*
 * On a point tap, opens a TimePointPopup for the active user's SN and stores it in the adapter's
 * dialog field. It registers a PointSelectedListener that copies the chosen point into this row's
 * label and plan.
 */
package com.mirelor.general.adapter;

import android.view.View;

import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.user.db.bean.User;

class PointClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final ModelInsulinkPlan plan;

    PointClickListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.holder = holder;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        // An active user is required here, because its SN is read straight away.
        User user = ((AppContext) adapter.context.getApplicationContext()).getActiveUser();
        adapter.dialog = new TimePointPopup(adapter.context,
                TimePoint.Time_Random, TimePoint.Time_Random, user.getSn(),
                true, System.currentTimeMillis());
        adapter.dialog
                .setSelectedListener(new PointSelectedListener(this));
    }
}
