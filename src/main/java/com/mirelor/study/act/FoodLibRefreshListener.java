/*
 * On click it reloads the food library activity by calling its init with argument 1.
 */
package com.mirelor.study.act;

import android.view.View;

class FoodLibRefreshListener implements android.view.View.OnClickListener {
    final com.mirelor.study.act.StudyFoodLibActivity activity;

    FoodLibRefreshListener(com.mirelor.study.act.StudyFoodLibActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onClick(View view) {
        activity.init(1);
    }
}
