/*
 * Links the unit picker to StorageDetailDialog, swapping the amount scale when the user picks
 * another unit. It saves the amount for the old unit, rebuilds the scale for the new one, and puts
 * back that unit's saved amount or a default. It then recomputes calories.
 */
package com.mirelor.data.views;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

class ScaleSelectListener implements PickerView.OnSelectListener {
    final StorageDetailDialog dialog;

    ScaleSelectListener(StorageDetailDialog storagedetaildialog) {
        dialog = storagedetaildialog;
    }

    @Override
    public void onSelect(int selected) {
        dialog.selectedIndex = selected;
        // dialog.unit still names the previous unit here because updateScale has not run yet, so
        // the amount is remembered under the unit the user is leaving.
        dialog.selectedValues.put(dialog.unit, dialog.amount);
        dialog.updateScale();
        // With no amount remembered for the new unit, grams start at 50 and any other unit starts
        // at its first scale value.
        if (StringUtils.isEmpty(dialog.selectedValues.get(dialog.unit))) {
            dialog.defaultValue = dialog.context
                    .getString(R.string.gram)
                    .equals(dialog.unitNames.get(selected)) ? String
                    .valueOf(50) : dialog.scaleValues.get(0);
            dialog.scalePicker.setData(dialog.scaleValues,
                    dialog.defaultValue);
        } else {
            dialog.scalePicker.setData(dialog.scaleValues,
                    dialog.selectedValues.get(dialog.unit));
        }
        dialog.amount = dialog
                .scalePicker.getCurrentValue();
        dialog.refreshCalories();
    }
}
