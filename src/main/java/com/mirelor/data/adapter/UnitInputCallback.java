package com.mirelor.data.adapter;

import android.widget.EditText;

import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.data.db.bean.StorageBean;

/**
 * When a drug's input field gains focus, its bean (kept in the field's tag) becomes the adapter's
 * current bean.
 */
class UnitInputCallback implements EditTextUnitFocusListener.FocusGainedListener {
    final FoodListAdapter adapter;
    final FoodListAdapter.ViewHolder holder;

    UnitInputCallback(FoodListAdapter adapter, FoodListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void deal(EditText editText, Object tag) {
        if (editText.getTag() instanceof StorageBean) {
            adapter.currentBean = (StorageBean) editText.getTag();
        }
    }
}
