/*
 * Long-press handler on the plan list that asks the activity to confirm deleting the pressed row.
 */
package com.mirelor.insulink;

import android.view.View;
import android.widget.AdapterView;

class InsulinkPlanLongClickListener implements AdapterView.OnItemLongClickListener {
    final InsulinkPlanActivity activity;

    InsulinkPlanLongClickListener(InsulinkPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        activity.showDeleteConfirm(position);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
