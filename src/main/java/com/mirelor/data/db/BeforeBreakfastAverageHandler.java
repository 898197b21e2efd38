/*
 * Fills one field of the given ModelStatistic from the result of the before-breakfast average
 * query.
 */
package com.mirelor.data.db;

import android.database.Cursor;

import com.mirelor.data.db.bean.ModelStatistic;

/**
 * Reads the before-breakfast average into firstValue.
 */
class BeforeBreakfastAverageHandler implements ModelDataDao.CursorParser {

    private final ModelStatistic sc;

    BeforeBreakfastAverageHandler(ModelDataDao dao, ModelStatistic sc) {
        this.sc = sc;
    }

    @Override
    public void parserCursor(Cursor cursor) {
        // Reads column a of the row the cursor is on. The cursor is not moved here.
        sc.firstValue = cursor.getFloat(cursor.getColumnIndex("a"));
    }
}
