/*
 * Ties each complication to a numeric id, a display string resource and a stored name, and maps
 * ids or names back to constants. NONE, id 0, is the fallback for unmatched input and stays
 * separate from NO_DISEASE, id 10000, which has its own name and resource and can be looked up
 * directly. Both reverse lookups test each constant in turn and never return null.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

/****************************************
 * 类名: ComplicationType
 * 类描述：并发症枚举类
 ****************************************/
public enum ComplicationType {

	// 没有（什么都没有）
	NONE(0, R.string.ranking_list_no_info, "None"),

	// 足
	FOOT(1, R.string.complication_type_foot, "Foot"),

	// 眼
	EYE(2, R.string.complication_type_eye, "Eye"),

	// 肾
	RENAL(3, R.string.complication_type_renal, "Renal"),

	// 心血管
	CARDIOVASCULAR(4, R.string.complication_type_cardiovascular, "Cardiovascular"),

	// 神经
	NERVE(5, R.string.complication_type_nerve, "Nerve"),

	// 皮肤
	SKIN(6, R.string.complication_type_skin, "Skin"),

	// 高血压
	HIGH_BLOOD_PRESSURE(7, R.string.complication_type_high_blood_pressure, "High_blood_pressure"),

	// 高血脂
	HIGH_BLOOD_FAT(8, R.string.complication_type_high_blood_fat, "High_blood_fat"),

	// 其它
	OTHER(9, R.string.complication_type_other, "Other"),

	//无
	NO_DISEASE(10000, R.string.complication_type_none, "no_disease");

	/**
	 * Ids 1 to 9 are sequential and NO_DISEASE sits apart at 10000; lookups compare against this
	 * stored value, not the ordinal.
	 */
	private int typeId;
	private String name;
	private int resId;

	/**
	 * Parameter order is id, resource, name, the same order used in each constant above.
	 */
	private ComplicationType(int typeId, int resId, String name) {
		this.typeId = typeId;
		this.resId = resId;
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public int getResId(){
		return this.resId;
	}

	/**
	 * Resolves resId through the given Context, so the text follows that Context's configured
	 * resources.
	 */
	public String getResString(Context context){
		return context.getResources().getString(resId);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Walks a fixed chain from FOOT to NO_DISEASE; an id such as 10 or 9999 matches nothing and
	 * returns NONE, as does 0 itself.
	 */
	public static ComplicationType getComplicationTypeById(int typeId) {
		if (ComplicationType.FOOT.getTypeId() == typeId) {
			return ComplicationType.FOOT;
		} else {
			if (ComplicationType.EYE.getTypeId() == typeId) {
				return ComplicationType.EYE;
			} else {
				if (ComplicationType.RENAL.getTypeId() == typeId) {
					return ComplicationType.RENAL;
				} else {
					if (ComplicationType.CARDIOVASCULAR.getTypeId() == typeId){
						return ComplicationType.CARDIOVASCULAR;
					} else {
						if (ComplicationType.NERVE.getTypeId() == typeId){
							return ComplicationType.NERVE;
						} else {
							if (ComplicationType.SKIN.getTypeId() == typeId){
								return ComplicationType.SKIN;
							} else {
								if (ComplicationType.HIGH_BLOOD_PRESSURE.getTypeId() == typeId){
									return ComplicationType.HIGH_BLOOD_PRESSURE;
								} else {
									if (ComplicationType.HIGH_BLOOD_FAT.getTypeId() == typeId){
										return ComplicationType.HIGH_BLOOD_FAT;
									} else {
										if (ComplicationType.OTHER.getTypeId() == typeId){
											return ComplicationType.OTHER;
										} else {
											// NO_DISEASE, id 10000, is the last explicit match
											// before the NONE fallback.
											if (ComplicationType.NO_DISEASE.getTypeId() == typeId){
												return ComplicationType.NO_DISEASE;
											} else {
												// Reached for every unmatched id, so a stored 0 and
												// an unknown code look the same to callers.
												return ComplicationType.NONE;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Matches stored names exactly, underscores and case included: "High_blood_pressure" matches,
	 * but "HIGH_BLOOD_PRESSURE" or null return NONE because equals(null) is false.
	 */
	public static ComplicationType getComplicationTypeByName(String typeName) {
		if (ComplicationType.FOOT.getName().equals(typeName)) {
			return ComplicationType.FOOT;
		} else {
			if (ComplicationType.EYE.getName().equals(typeName)) {
				return ComplicationType.EYE;
			} else {
				if (ComplicationType.RENAL.getName().equals(typeName)) {
					return ComplicationType.RENAL;
				} else {
					if (ComplicationType.CARDIOVASCULAR.getName().equals(typeName)){
						return ComplicationType.CARDIOVASCULAR;
					} else {
						if (ComplicationType.NERVE.getName().equals(typeName)){
							return ComplicationType.NERVE;
						} else {
							if (ComplicationType.SKIN.getName().equals(typeName)){
								return ComplicationType.SKIN;
							} else {
								if (ComplicationType.HIGH_BLOOD_PRESSURE.getName().equals(typeName)){
									return ComplicationType.HIGH_BLOOD_PRESSURE;
								} else {
									if (ComplicationType.HIGH_BLOOD_FAT.getName().equals(typeName)){
										return ComplicationType.HIGH_BLOOD_FAT;
									} else {
										if (ComplicationType.OTHER.getName().equals(typeName)){
											return ComplicationType.OTHER;
										} else {
											// The stored name here is lowercase "no_disease",
											// unlike the capitalized names of the others.
											if (ComplicationType.NO_DISEASE.getName().equals(typeName)){
												return ComplicationType.NO_DISEASE;
											} else {
												return ComplicationType.NONE;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
