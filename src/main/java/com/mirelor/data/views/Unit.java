/*
 * Food serving units, each pairing a numeric id with a Chinese display name, with lookups between
 * ids, names and constants.
 */
package com.mirelor.data.views;

/**
 * 食物单位类型
 */
public enum Unit {
    DEFAULT(0, "克"), GRAM(1, "克"), BOWL(2, "碗"), CUP(3, "杯"), SINGLETON(4, "个"), PIECE(
            5, "块"), STICK(6, "根"), SPOON(7, "勺"), MILLILITER(8, "毫升");
    private int unitId;
    private String unitName;

    Unit(int id, String name) {
        this.unitId = id;
        this.unitName = name;
    }

    public int getId() {
        return unitId;
    }

    /**
     * 通过单位名称获取ID
     */
    public static int getIdByName(String name) {
        // Scans ids 1 to 8 only. DEFAULT and GRAM share "克", so that name yields 1, while null or
        // any unknown name yields DEFAULT's 0.
        for (int i = 1; i < 9; i++) {
            if (getUnitById(i).getName().equals(name)) {
                return i;
            }
        }
        return DEFAULT.getId();
    }

    /**
     * 通过单位id获得单位
     * @param id 单位id
     * @return 单位
     */
    public static Unit getUnitById(int id) {
        // Any id outside 1 to 8, including 0 and negatives, maps to DEFAULT.
        switch (id) {
            case 1:
                return GRAM;
            case 2:
                return BOWL;
            case 3:
                return CUP;
            case 4:
                return SINGLETON;
            case 5:
                return PIECE;
            case 6:
                return STICK;
            case 7:
                return SPOON;
            case 8:
                return MILLILITER;
        }
        return DEFAULT;
    }

    public String getName() {
        return unitName;
    }
}
