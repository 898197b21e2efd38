/*
 * On click, builds the monitor type popup of the details screen on first use and wires a
 * MonitorSelectListener back to this listener. It then shows the popup as a drop-down under the
 * method button unless the screen is finishing, and logs an analytics event.
 */
package com.mirelor.reminder.main;

import android.view.View;

import com.mirelor.common.keys.EventIds;
import com.mirelor.reminder.views.MonitorTypePopup;
import com.umeng.analytics.MobclickAgent;

class MonitorMethodClickListener implements View.OnClickListener {

    final ReDetails details;

    MonitorMethodClickListener(ReDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {// 弹出监测方案选择框
        if (details.detailsDialog == null) {
            details.detailsDialog = new MonitorTypePopup(details.getBaseContext());
            details.detailsDialog.setMonitorSelectListener(new MonitorSelectListener(MonitorMethodClickListener.this));
        }
        // A popup that is already showing is dismissed first, so the following showAsDropDown
        // opens it again at the current anchor with the current methodIndex.
        if (details.detailsDialog.isShowing() && !details.isFinishing()) {
            details.detailsDialog.dismiss();
        }
        if (!details.isFinishing()) {
            details.detailsDialog.showAsDropDown(details.methodSelectButton, details.methodIndex);
        }

        MobclickAgent.onEvent(details, EventIds.MANAGER_PLAN);// 备注：友盟统计数据
    }
}
