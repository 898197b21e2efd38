/*
 * Packages the user's selection from the tab host activity into a result intent and closes the
 * activity. On click it attaches the selected storage beans and has the activity build its models
 * for the current source. It then adds the list that matches that source under "add_datas" and
 * returns result code 23006.
 */
package com.mirelor.study.act;

import android.content.Intent;
import android.view.View;

import com.mirelor.study.StudyTypeUtils;

class ConfirmClickListener implements android.view.View.OnClickListener {
    final com.mirelor.study.act.TabHostActivity activity;

    ConfirmClickListener(com.mirelor.study.act.TabHostActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("storageBean", activity.selectedBeans);
        // This runs before any list is read below, so whatever it builds for this source is in
        // place when the list is attached.
        activity.buildSelectedModels(activity.source);
        // If the source matches none of the three cases, no "add_datas" extra is set.
        if (StudyTypeUtils.isFoodType(activity.source)) {
            intent.putParcelableArrayListExtra("add_datas", activity.foodList);
        } else if (StudyTypeUtils.isDrugType(activity.source)) {
            intent.putParcelableArrayListExtra("add_datas", activity.drugList);
        } else if ("from_add_sport".equals(activity.source)) {
            intent.putParcelableArrayListExtra("add_datas", activity.sportList);
        }
        intent.putExtra("from", activity.source);
        activity.setResult(23006, intent);
        activity.finish();
    }
}
