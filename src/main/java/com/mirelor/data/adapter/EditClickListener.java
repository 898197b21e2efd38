/*
 * Handles a tap on a row's right icon by reading its current label. The edit label opens the
 * editor for the row's bean, and any other label removes that bean.
 */
package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.data.db.bean.StorageBean;

/**
 * 编辑或删除
 */
class EditClickListener implements View.OnClickListener {
    final FoodListAdapter adapter;
    final FoodListAdapter.ViewHolder holder;
    final int position;

    EditClickListener(FoodListAdapter adapter, FoodListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The label is the only state consulted, so whatever code sets rightIcon's text decides
        // which action runs.
        if(adapter.activity.getResources().getText(R.string.edit).equals(holder.rightIcon.getText().toString())) {
            adapter.openEditor(adapter.list.get(position));
        }else {
            adapter.removeItem(adapter.list.get(position));
        }
    }
}
