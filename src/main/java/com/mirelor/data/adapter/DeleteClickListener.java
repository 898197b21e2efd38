package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.common.database.model.ModelDataBase;

/**
 * Hands the row's delete click to the adapter's DeleteListener; without one the click is ignored.
 */
class DeleteClickListener implements View.OnClickListener {
    final DataOperationAdapter adapter;
    final int position;
    final ModelDataBase item;

    DeleteClickListener(DataOperationAdapter adapter, int position, ModelDataBase item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onDelete(v, position, item);
        }
    }
}
