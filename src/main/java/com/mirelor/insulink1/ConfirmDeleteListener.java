package com.mirelor.insulink1;

import android.view.View;

import com.mirelor.insulink.db.InsulinkPlanDao;

/**
 * Confirms the delete: the selected records are saved as deleted and leave the list, and edit
 * mode ends.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    ConfirmDeleteListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.selectedPlans.size(); i++) {
            activity.selectedPlans.get(i).setDeleted(true);
        }
        InsulinkPlanDao.getInstance(activity.appContext).updateInsulinkPlanArraylist(activity.selectedPlans);
        activity.plans.removeAll(activity.selectedPlans);
        activity.selectedPlans.clear();
        activity.confirmDialog.dismiss();
        activity.adapter.notifyDataSetChanged();
        activity.toggleEditMode();
    }
}
