package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the count of readings above their target into highCount.
 */
class HighCountHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    HighCountHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.highCount = cursor.getInt(cursor.getColumnIndex("c"));
    }
}
