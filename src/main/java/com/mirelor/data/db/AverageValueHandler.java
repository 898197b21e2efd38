package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the overall average into minimum, where the statistics keep it.
 */
class AverageValueHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    AverageValueHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.minimum = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
