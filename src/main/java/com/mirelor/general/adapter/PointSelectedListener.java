/*
 * Writes the point chosen in the popup to the row: one type string becomes both the label and the
 * plan's point name, and the point id becomes the dose point. Nothing is saved to the database
 * here.
 */
package com.mirelor.general.adapter;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.data.common.DataCommon;
import com.mirelor.foodsport.db.model.TimePoint;

class PointSelectedListener implements TimePointPopup.OnSelectedListener {
    final PointClickListener clickListener;

    PointSelectedListener(PointClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSelected(TimePoint selectedTp) {
        clickListener.holder.point.setText(DataCommon.getTypeString(clickListener.adapter.context, selectedTp));
        clickListener.plan.setPointName(DataCommon.getTypeString(clickListener.adapter.context, selectedTp));
        clickListener.plan.setDosePoint(selectedTp.getPointId());
    }
}
