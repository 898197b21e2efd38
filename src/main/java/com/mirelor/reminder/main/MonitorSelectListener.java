package com.mirelor.reminder.main;

import com.mirelor.reminder.views.MonitorTypePopup;

/**
 * Closes the method popup of the details screen and applies the picked method to its plans.
 */
class MonitorSelectListener implements MonitorTypePopup.OnMonitorSelectListener {

    final MonitorMethodClickListener clickListener;

    MonitorSelectListener(MonitorMethodClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onMonitorSelect(int monitorType) {
        ReDetails details = clickListener.details;
        if (details.detailsDialog != null && !details.isFinishing()) {
            details.detailsDialog.dismiss();
        }
        details.selectMonitorUpdate(monitorType);
    }
}
