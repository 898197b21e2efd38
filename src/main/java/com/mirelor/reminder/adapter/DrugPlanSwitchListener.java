package com.mirelor.reminder.adapter;

import com.mirelor.common.ui.views.SlideSwitch;

/**
 * Reports the switch of one drug plan row to the adapter's state listener.
 */
class DrugPlanSwitchListener implements SlideSwitch.OnChangedListener {

    final DrugPlanAdapter adapter;
    final int position;

    DrugPlanSwitchListener(DrugPlanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onChanged(SlideSwitch switchView, boolean isChecked, boolean isNeedSync) {
        if (adapter.stateListener != null) {
            adapter.stateListener.onDrugPlanStateChanged(position, isChecked);
        }
    }
}
