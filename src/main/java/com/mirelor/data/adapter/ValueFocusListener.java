/*
 * When a row's quantity field loses focus, the typed text sets the bean's value and selection,
 * updates the tab's count and restyles the row's icon and name. An empty field deselects the bean
 * and stores "0", and a non-empty one is stored after the unit text is removed.
 */
package com.mirelor.data.adapter;

import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.StorageBean;

/**
 * 焦点监听
 */
class ValueFocusListener implements EditTextUnitFocusListener.FocusLostListener {
    final FoodListAdapter adapter;
    final int position;
    final FoodListAdapter.ViewHolder holder;

    ValueFocusListener(FoodListAdapter adapter, int position, FoodListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void deal(EditText editText, Object unit) {
        // Empty input undoes a selection. The count is updated with false, and custom beans
        // (negative did) get the edit label back, so EditClickListener opens the editor again on
        // the next tap.
        if (editText.getText().length() == 0) {
            adapter.currentBean = adapter.list.get(position);
            adapter.currentBean.setIsSelected(false);
            adapter.currentBean.setValue("0");
            adapter.tabActivity.setRedNum(adapter.currentBean, adapter.fromType, adapter.currentBean.isSelected());

            if (adapter.currentBean.getDid() < 0) {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setText(adapter.activity.getResources().getText(R.string.edit));
            } else {
                holder.rightIcon.setVisibility(View.INVISIBLE);
            }
            holder.leftText.setTextColor(adapter.activity.getResources().getColor(R.color.RGB_434A54));
        } else {
            StorageBean bean = adapter.list.get(position);
            // Every occurrence of unitText is removed, so "150g" with unitText "g" gives "150". If
            // only the unit was typed, the result is empty and the row is left unchanged.
            String item_value = editText.getText().toString().replace(adapter.unitText, "");
            if (!StringUtils.isNull(item_value)) {
                bean.setValue(item_value);
                bean.setIsSelected(true);
                adapter.tabActivity.setRedNum(bean, adapter.fromType, bean.isSelected());
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setText(adapter.activity.getResources().getText(R.string.icon_string_delete));
                holder.leftText.setTextColor(adapter.resources.getColor(R.color.RGB_4A89DC));
            }
        }
    }
}
