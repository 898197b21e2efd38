package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;

/**
 * A tap on a value cell hands its reading (null when the value has no record behind it) with the
 * day's time and the cell's time point id to the listener.
 */
class ValueCellClickListener implements View.OnClickListener {
    final DataTableAdapter adapter;
    final ModelData data;
    final int position;
    final TimePoint timePoint;

    ValueCellClickListener(DataTableAdapter adapter, ModelData data, int position, TimePoint timePoint) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
        this.timePoint = timePoint;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemValueClick(data, adapter.getItemTime(position), timePoint.getPointId());
        }
    }
}
