package com.mirelor.data.Statistic;

import android.os.Handler;
import android.os.Message;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Puts each statistic StatisticLoadTask computes (what 1 to 3: week, month, three months) into
 * its row and redraws the list.
 */
class StatisticHandler extends Handler {
    final DataStatisticFragment fragment;

    StatisticHandler(DataStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int index = msg.what - 1;
        if (msg.obj == null || index < 0 || index >= fragment.statistics.size()) {
            return;
        }
        ModelStatistic statistic = (ModelStatistic) msg.obj;
        // A statistic for no user comes back without its time span; the row keeps its own.
        if (statistic.timeLength == null) {
            statistic.timeLength = fragment.statistics.get(index).timeLength;
        }
        fragment.statistics.set(index, statistic);
        fragment.statisticAdapter.notifyDataSetChanged();
    }
}
