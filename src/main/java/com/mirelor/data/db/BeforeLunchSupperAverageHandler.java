/*
 * Copies the before-lunch-and-supper average from a query result into the ModelStatistic passed
 * in.
 */
package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the before-lunch and before-supper average into lastValue.
 */
class BeforeLunchSupperAverageHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    BeforeLunchSupperAverageHandler(ModelDataDao dao, ModelStatistic sc) {
        // Only the statistic is kept. The dao argument is not stored.
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        sc.lastValue = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
