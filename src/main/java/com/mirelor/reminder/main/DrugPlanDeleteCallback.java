/*
 * Confirms deletion of one drug plan when the dialog's right button is clicked. The plan at the
 * stored position is marked modified and deleted through the activity's reminder database. On
 * success the code shows a toast, fires sync event 9022 and work event 9031 for the user's sn,
 * drops the plan from the adapter list and refreshes the screen.
 */
package com.mirelor.reminder.main;

import android.view.View;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

/**
 * 药品信息删除操作接口
 */
class DrugPlanDeleteCallback implements NetworkUtils.RightButtonListener {

    /**
     * Activity whose adapter, database and refreshList are used on confirm.
     */
    final DrugPlanActivity activity;

    final int position;

    final User user;

    /**
     *
     * @param activity DrugPlanActivity
     * @param position int
     * @param user User
     */
    DrugPlanDeleteCallback(DrugPlanActivity activity, int position, User user){
        this.activity = activity;
        this.position = position;
        this.user = user;
    }

    @Override
    public void onRightButtonClick(View v) {

        ModelDrugPlan drug = (ModelDrugPlan) activity.drugPlanAdapter.getItem(position);
        // markModify runs before the delete call, so the plan reaches deleteDrugPlan already
        // flagged as changed.
        drug.markModify();

        // Any return above zero counts as success; zero or a negative value only shows the failure
        // toast and leaves the list as it was.
        boolean result = activity.reminderDb.deleteDrugPlan(drug) > 0;
        if (result) {
            Toast.makeText(activity, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
            SyncEvents.sendSyncEvent(activity, 9022, user.getSn(), true, false);
            SyncEvents.sendWorkEvent(activity, 9031, user.getSn(), null);

            // The plan is removed by object rather than by index, matching the instance that was
            // just fetched from the adapter.
            activity.drugPlanAdapter.getList().remove(drug);

            activity.refreshList();
        } else
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

}
