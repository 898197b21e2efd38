/*
 * Copies the night average from a query result into the ModelStatistic passed in.
 */
package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the night average into total.
 */
class NightAverageHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    NightAverageHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        // Assumes the cursor already sits on the result row.
        sc.total = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
