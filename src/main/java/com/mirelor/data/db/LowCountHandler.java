package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the count of readings below their target into lowCount.
 */
class LowCountHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    LowCountHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.lowCount = cursor.getInt(cursor.getColumnIndex("c"));
    }
}
