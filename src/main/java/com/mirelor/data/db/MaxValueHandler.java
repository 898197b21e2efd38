package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the maximum into standardDeviation, where the statistics keep it.
 */
class MaxValueHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    MaxValueHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.standardDeviation = cursor.getFloat(cursor.getColumnIndex("m"));
    }
}
