package com.mirelor.data.adapter;

import android.view.View;

/**
 * A tap on an empty cell asks the listener to add a reading: no data, the day's time and the
 * cell's time point id (its tag).
 */
class EmptyCellClickListener implements View.OnClickListener {
    final DataTableAdapter adapter;
    final int position;
    final int timePointId;

    EmptyCellClickListener(DataTableAdapter adapter, int position, int timePointId) {
        this.adapter = adapter;
        this.position = position;
        this.timePointId = timePointId;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemValueClick(null, adapter.getItemTime(position), timePointId);
        }
    }
}
