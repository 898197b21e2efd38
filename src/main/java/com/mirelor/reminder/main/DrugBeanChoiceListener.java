/*
 * Handles a choice reported by a storage detail dialog by copying the chosen value into one drug's
 * count and redrawing the owning drug plan activity's list.
 */
package com.mirelor.reminder.main;

import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.foodsport.db.bean.ModelDrug;

/**
 * 药品计量值更改
 */
class DrugBeanChoiceListener implements StorageDetailDialog.ChoiceListener {

    final ReminderDrugPlanActivity activity;

    final ModelDrug drug;

    /**
     *
     * @param activity ReminderDrugPlanActivity
     * @param drug ModelDrug
     */
    DrugBeanChoiceListener(ReminderDrugPlanActivity activity, ModelDrug drug){
        this.activity = activity;
        this.drug = drug;
    }

    @Override
    public void onChoiceBean(StorageBean bean, String tag) {

        // A null bean is ignored, and so is any tag other than the two add tags. The chosen value
        // is read from getSportTime and parsed as a float, so a non-numeric string makes
        // parseFloat throw NumberFormatException.
        if (bean != null)
            if ("from_add_insulin".equals(tag) || "from_add_drug".equals(tag)) {
                drug.setCount(Float.parseFloat(bean.getSportTime()));
                activity.adapter.notifyDataSetChanged();
            }
    }
}
