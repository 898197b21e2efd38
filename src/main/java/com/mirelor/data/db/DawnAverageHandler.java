/*
 * Copies the dawn average from a query result into the ModelStatistic passed in.
 */
package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the dawn average into rate.
 */
class DawnAverageHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    DawnAverageHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        // Reads column a at the cursor's current position.
        sc.rate = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
