package com.mirelor.foodsport.db.model;

import android.content.Context;

import com.mirelor.R;

/**
 * 血糖单位. The id is the value kept in the settings and sent to the server: 0 is mmol/L, 1 is
 * mg/dL.
 */
public enum GlucoseUnit {

    GLUCOSE_UNIT_MOLE(0, "mmol/L", R.string.unit_glucose_mole),
    GLUCOSE_UNIT_MG(1, "mg/dL", R.string.unit_glucose_mg);

    private final int id;
    private final String name;
    private final int resId;

    GlucoseUnit(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    /**
     * An unknown id gives GLUCOSE_UNIT_MOLE.
     */
    public static GlucoseUnit getGlucoseUnitById(int id) {
        return id == GLUCOSE_UNIT_MG.id ? GLUCOSE_UNIT_MG : GLUCOSE_UNIT_MOLE;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The unit as the screens show it. */
    public String getResString(Context context) {
        return context.getString(resId);
    }
}
