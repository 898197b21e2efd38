/*
 * Lists food and sport units, each with a numeric id, a string resource id and a fixed display
 * name. Some pairs share a resource: DEFAULT and GRAM, KC and KCa, Minute and Minute1. getUnitById
 * maps ids through a switch, and both name lookups walk ids through it in order.
 */
package com.mirelor.data.views;

import android.content.Context;

import com.mirelor.R;

public enum ENUnit {

	DEFAULT(0, R.string.gram, "克"), GRAM(1, R.string.gram, "克"), BOWL(2, R.string.bowl,
            "碗"), CUP(3, R.string.cup, "杯"), SINGLETON(4, R.string.singleton, "个"),PIECE(5, R.string.piece, "块"),STICK(6, R.string.stick, "根"),
    SPOON(7,R.string.scoop, "勺"), MILLILITER(8, R.string.milliliter, "毫升"),KC(9, R.string.calorie_unit_large, "千卡"),KCa(10, R.string.calorie_unit_large, "Kcal") ,
    Minute(11, R.string.sport_min, "分钟") ,Minute1(12, R.string.sport_min, "Min") ,
	OUNCE(100, R.string.ounce, "Ounce");

	/**
	 * 获取资源id
	 */
	public static int getResIdByName(Context context, String unitName) {
		// The 14 constants make unId run from 0 to 13. Ids 0 to 12 are compared against the
		// localized string, and reaching 13 returns OUNCE's resource, so an unmatched name gets
		// OUNCE's resource.
		int unId = 0;
		// 判断是否和正常选择中的单位相同
		for (ENUnit unit : ENUnit.values()) {
			if (unId < ENUnit.values().length) {
				if (unId >= ENUnit.values().length - 1) {
					return getUnitById(100).getResId();
				}
				if (context.getString(getUnitById(unId).getResId()).equals(
						unitName)) {
					return getUnitById(unId).getResId();
				}
			}
			unId++;
		}
		return ENUnit.DEFAULT.getResId();
	}

	public static ENUnit getUnitById(int id) {
		// Unlisted ids, such as 13, give DEFAULT.
		switch (id) {
		case 0:
			return ENUnit.DEFAULT;
		case 1:
			return ENUnit.GRAM;
		case 2:
			return ENUnit.BOWL;
		case 3:
			return ENUnit.CUP;
        case 4:
            return ENUnit.SINGLETON;
        case 5:
            return ENUnit.PIECE;
        case 6:
            return ENUnit.STICK;
        case 7:
            return ENUnit.SPOON;
        case 8:
            return ENUnit.MILLILITER;
        case 9 :
            return ENUnit.KC;
        case 10 :
            return ENUnit.KCa;
        case 11 :
            return ENUnit.Minute;
        case 12 :
            return ENUnit.Minute1;
		case 100:
			return ENUnit.OUNCE;
		}
		return ENUnit.DEFAULT;
	}

	public static ENUnit getUnitByName(String unitName) {
		// Starts at 1, so DEFAULT is skipped and "克" returns GRAM. Ids 1 to 12 are compared by
		// fixed name, and any other name, "Ounce" included, returns OUNCE at unId 13.
		int unId = 1;
		// 判断是否和正常选择中的单位相同
		for (ENUnit unit : ENUnit.values()) {
			if (unId < ENUnit.values().length) {
				if (unId >= ENUnit.values().length - 1) {
                    return getUnitById(100);
                }
				if (getUnitById(unId).getName().equals(unitName)) {
					return getUnitById(unId);
				}
			}
			unId++;
		}
		return ENUnit.DEFAULT;
	}

	private int resId;
	private String name;
	private int id;

	private ENUnit(int id, int resId, String name) {
		this.id = id;
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return this.resId;
	}

	public String getName() {
		return this.name;
	}

	public int getId() {
		return id;
	}

}
