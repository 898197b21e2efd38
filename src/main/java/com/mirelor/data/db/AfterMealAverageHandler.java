/*
 * Fills one field of the given ModelStatistic from the result of the after-meal average query.
 */
package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the after-meal average into median.
 */
class AfterMealAverageHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    AfterMealAverageHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        // Reads the current row without moving the cursor, so the caller must first place the
        // cursor on it.
        sc.median = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
