/*
 * Long-press handler for the advisory service list that asks the activity to show its delete
 * dialog for the pressed row view. Returning true consumes the event, so no ordinary item click
 * fires after the long press.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 服务ListView长点击事件
 */
class ServiceItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;

    /**
     * 服务ListView长点击事件
     *
     * @param activity 要关联的核心Activity
     */
    ServiceItemLongClickListener(DoctorServiceAdvisoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(DoctorServiceAdvisoryActivity.TAG, "LONG-CLICK");
        activity.showDeleteDialog(view);
        return true;
    }
}
