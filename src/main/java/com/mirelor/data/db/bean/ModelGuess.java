/*
 * Stores one guess record in guess_table: the value a user guessed, the measured test value, their
 * error ratio and the A/B/C grade derived from that ratio, plus signature, code, random and time.
 * Rows are written through getValues and read back with getFromCursor, which creates a fresh
 * instance and fills it through getValuesFromCursor. The grade has no column and is recomputed
 * from percent on each read.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;

/**
 * 模拟估
 */
public class ModelGuess extends ModelDataBase {
    public static final String TABLE = "guess_table";
    /**
     * Grades from best to worst; index 2, C, is the default grade.
     */
    public static final char[] LEVEL = {'A', 'B', 'C'};//等级
    /**
     * Largest error ratio that still grades B.
     */
    public static final float DEVIATION = 0.02f;//误差
    // 用户输入的猜测血糖
    private float guess_value;
    // 测试血糖
    private float test_value;
    // 猜测结果 （A、B、C）
    private String res = String.valueOf(LEVEL[2]);
    // 随机数据
    private int random = -1;
    // signature
    private String signature;
    // 误差比例
    private float percent = -1;
    // 测试时间
    private long time = 0;
    // 识别码
    private String code;

    public static String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        // There is no IF NOT EXISTS, so running this on a database that already has the table
        // fails. No res column is created, so the grade exists only in memory.
        builder.append("CREATE TABLE ").append(TABLE).append(" (");
        builder.append(getCommSql());
        builder.append("guess_value").append(" DECIMAL(3,2)");
        builder.append(",test_value").append("  DECIMAL(3,2)");
        builder.append(",signature").append(" TEXT");
        builder.append(",code").append(" TEXT");
        builder.append(",random").append(" INTEGER");
        builder.append(",percent").append("  DECIMAL(3,2)");
        builder.append(",time").append(" LONG");
        builder.append(" )");
        return builder.toString();
    }

    /**
     * 转换成对比对象
     * ModelGuess
     *
     * @param cursor Cursor
     * @return 对象
     */
    public static ModelGuess getFromCursor(Cursor cursor) {
        // Fields whose columns are absent from the cursor keep their defaults: random and percent
        // -1, time 0 and res C.
        ModelGuess result = newInstance();
        result.getValuesFromCursor(cursor);
        return result;
    }

    public static ModelGuess newInstance() {
        return new ModelGuess();
    }

    public String getCode() {
        return code;
    }

    public float getGuess_value() {
        return guess_value;
    }

    public float getPercent() {
        return percent;
    }

    public int getRandom() {
        return random;
    }

    public String getRes() {
        return res;
    }

    public String getSignature() {
        return signature;
    }

    public float getTest_value() {
        return test_value;
    }

    public long getTime() {
        return time;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        // Fields still holding their unset markers are left out of the row: null strings, a guess
        // or test value of 0, and random or percent of -1. A real value of exactly 0 is therefore
        // never written. time is always written, 0 included.
        if (signature != null) {
            values.put("signature", signature);
        }
        if (code != null) {
            values.put("code", code);
        }
        if (guess_value != 0) {
            values.put("guess_value", guess_value);
        }
        if (test_value != 0) {
            values.put("test_value", test_value);
        }
        if (random != -1) {
            values.put("random", random);
        }
        if (percent != -1) {
            values.put("percent", percent);
        }
        values.put("time", time);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        int idx;
        if ((idx = cursor.getColumnIndex("guess_value")) > -1) {
            setGuess_value(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("test_value")) > -1) {
            setTest_value(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("signature")) > -1) {
            setSignature(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex("code")) > -1) {
            setCode(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex("random")) > -1) {
            setRandom(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex("time")) > -1) {
            setTime(cursor.getLong(idx));
        }
        if ((idx = cursor.getColumnIndex("percent")) > -1) {
            setPercent(cursor.getFloat(idx));
        }
        // A percent of -1 means no ratio was read, so res is left as it was. Otherwise 0 grades A,
        // values up to DEVIATION grade B and anything larger grades C: 0.015 gives B and 0.05
        // gives C.
        if (percent != -1) {
            setRes(String.valueOf(percent == 0 ? LEVEL[0] : (getPercent() <= DEVIATION ? LEVEL[1] : LEVEL[2])));
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGuess_value(float guess_value) {
        this.guess_value = guess_value;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTest_value(float test_value) {
        this.test_value = test_value;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
