/*
 * Runs when deletion of a plan row is confirmed. The row's time point goes back to availableTimes
 * and the row is removed. The pen is then marked modified, the list height is recalculated and the
 * add button is recoloured as usable.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

/**
 * 删除方案，回调监听
 */
class InsulinkPlanRemoveListener implements com.mirelor.common.utils.NetworkUtils.RightButtonListener {
    final InsulinkPlanActivity activity;
    final int position;

    InsulinkPlanRemoveListener(InsulinkPlanActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View view) {
        if (!StringUtils.isEmpty(activity.plans.get(position).getPointName())) {
            activity.availableTimes.add(activity.plans.get(position).getPointName());
        }
        activity.plans.remove(activity.plans.get(position));
        activity.planAdapter.setDatas(activity.plans);
        activity.insulink.markModify();
        activity.insulink.setModified(true);
        NetworkUtils.setListViewHeightBasedOnChildren(activity.planList);// 重新计算ListView的高度
        activity.addPlanButton.setTextColor(activity.getResources().getColor(R.color.RGB_4A89DC));
        activity.planAdapter.notifyDataSetChanged();
        // When the last plan is removed, an empty ModelInsulinkPlan is added, so the list keeps at
        // least one row after a removal.
        if (activity.plans.size() == 0) {
            ModelInsulinkPlan modelInsulinkPlan = new ModelInsulinkPlan();
            activity.plans.add(modelInsulinkPlan);
        }
        activity.planAdapter.notifyDataSetChanged();

    }
}
