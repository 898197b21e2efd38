/*
 * When the dose field loses focus, parses its text as a float, stores it on the plan and writes
 * the plan through InsulinkPlanDao. Text that does not parse, such as an empty field or a lone
 * ".", is saved as the adapter's minDose, which is 0.1 by default.
 */
package com.mirelor.general.adapter;

import android.view.View;

import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkPlanDao;

class DoseFocusListener implements View.OnFocusChangeListener {
    final InsulinkPlanAdapter adapter;
    final InsulinkPlanAdapter.ViewHolder holder;
    final ModelInsulinkPlan plan;

    DoseFocusListener(InsulinkPlanAdapter adapter, InsulinkPlanAdapter.ViewHolder holder, ModelInsulinkPlan plan) {
        this.adapter = adapter;
        this.holder = holder;
        this.plan = plan;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing; only leaving the field saves.
        if (!hasFocus) {
            String valueStr = holder.value.getText().toString();
            float doseDose = 0;
            try {
                doseDose = Float.parseFloat(valueStr);
            } catch (NumberFormatException e) {
                doseDose = adapter.minDose;
            }
            plan.setDoseDose(doseDose);
            InsulinkPlanDao.getInstance(adapter.context).updateInsulinkPlan(plan);
        }
    }
}
