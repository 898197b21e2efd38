package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the minimum into sum, where the statistics keep it.
 */
class MinValueHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    MinValueHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.sum = cursor.getFloat(cursor.getColumnIndex("m"));
    }
}
