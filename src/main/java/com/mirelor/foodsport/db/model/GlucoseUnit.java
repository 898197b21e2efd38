package com.mirelor.foodsport.db.model;

/**
 * 血糖单位. The id is the value kept in the settings and sent to the server: 0 is mmol/L, 1 is
 * mg/dL.
 */
public enum GlucoseUnit {

    GLUCOSE_UNIT_MOLE(0, "mmol/L"),
    GLUCOSE_UNIT_MG(1, "mg/dL");

    private final int id;
    private final String name;

    GlucoseUnit(int id, String name) {
        this.id = id;
        this.name = name;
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
}
