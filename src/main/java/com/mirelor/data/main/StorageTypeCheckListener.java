package com.mirelor.data.main;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.ui.UnitSelectionGuard;

/**
 * Switches the custom-storage form between insulin and oral drug when the radio choice changes. It
 * sets the source type and unit resource, passes the new unit text to the count field's input
 * watcher, focus listener and selection guard, and resets the field's hint and text.
 */
class StorageTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final CustomStorageActivity activity;

    StorageTypeCheckListener(CustomStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        TextView tipsView;
        int tipsRes;
        // Any checked id other than the insulin radio counts as oral drug.
        if (checkedId == activity.insulinRadio.getId()) {
            activity.fromSource = "from_add_insulin";
            activity.unitNameRes = R.string.u;
            tipsView = activity.countTips;
            tipsRes = R.string.inject;
        }else {
            activity.fromSource = "from_add_drug";
            activity.unitNameRes = R.string.li;
            tipsView = activity.countTips;
            tipsRes = R.string.dosage;
        }
        tipsView.setText(tipsRes);
        activity.inputWatcher.setUnit(activity.getString(activity.unitNameRes));
        // These casts require that the count field was given exactly these listener types; any
        // other listener throws ClassCastException.
        EditTextUnitFocusListener focusListener = (EditTextUnitFocusListener) activity.countEdit.getOnFocusChangeListener();
        focusListener.setUnit(activity.getString(activity.unitNameRes));

        UnitSelectionGuard guard = (UnitSelectionGuard) activity.countEdit.getSelectionChangeListener();
        guard.setUnit(activity.getString(activity.unitNameRes));

        activity.countEdit.setHint(activity.getLabel(activity.unitNameRes));
        activity.countEdit.setText("");
    }
}
