/*
 * Receives the time point chosen in the popup and ignores the choice if it equals the one already
 * set. Otherwise it replaces the activity's timePoint, and only then calls applyTimePoint.
 */
package com.mirelor.data.test;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.foodsport.db.model.TimePoint;

class ResultTimePointSelectedListener implements TimePointPopup.OnSelectedListener {
    final ResultTimePointClickListener owner;
    ResultTimePointSelectedListener(ResultTimePointClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(TimePoint value) {
        if (owner.activity.timePoint == value) return;
        owner.activity.timePoint = value;

        owner.activity.applyTimePoint();
    }
}
