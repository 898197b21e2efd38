/*
 * Confirm button of the delete-time dialog. It marks the advisory schedule as changed, closes the
 * dialog, removes one slot from the activity's timeSlots and refreshes the adapter. The indices
 * are captured when the dialog is built, so timeSlots must not change while the dialog is open.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

class RemoveTimeClickListener implements View.OnClickListener{

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;
    /**
     * 要关闭的对话框
     */
    final Dialog dialog;

    /**
     * 要更改Group的索引
     */
    final int groupIndex;

    /**
     * 要更改Group中childIndex的索引
     */
    final int childIndex;

    /**
     * 确定删除事件点击事件监听
     * @param activity  要关联的核心Activity
     * @param dialog  要关闭的对话框
     * @param groupIndex  要更改Group的索引
     * @param childIndex  要更改Group中childIndex的索引
     */
    RemoveTimeClickListener(DoctorServiceAdvisoryActivity activity, Dialog dialog, int groupIndex, int childIndex) {
        this.activity = activity;
        this.dialog = dialog;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View v) {
        activity.changed = true;
        dialog.dismiss();
        // With groupIndex 1 and childIndex 0, the first slot of the second group is removed. An
        // index out of range throws IndexOutOfBoundsException.
        activity.timeSlots.get(groupIndex)
                .remove(childIndex);
        activity.adapter.notifyDataSetChanged();
    }
}
