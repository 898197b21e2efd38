package com.mirelor.doctor.account.main.model;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The daily incomes of the last few days, oldest first, read from the server's "week" object,
 * which is keyed by date (yyyy-MM-dd). A day the object doesn't name counts as 0.
 */
public class IncomeModel {

    private final int days;
    private float[] incomes;

    public IncomeModel(int days) {
        this.days = days;
        this.incomes = new float[days];
    }

    public void fromJSON(JSONObject week) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        float[] values = new float[days];
        for (int i = 0; i < days; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i - (days - 1));
            values[i] = (float) week.optDouble(format.format(day.getTime()), 0);
        }
        incomes = values;
    }

    public float[] getIncomes7days() {
        return incomes;
    }
}
