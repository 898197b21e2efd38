/*
 * Defines eight ranked levels, each with a numeric id, a title string resource, an icon string
 * resource and a stored name, and maps ids or names back to levels. Both title and icon are string
 * resources resolved through a Context. Lookups default to ONE rather than to a separate empty
 * value.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

public enum LevelType {
    ONE(1, R.string.level_type_1, R.string.icon_string_pupil, "One"),
    TWO(2, R.string.level_type_2, R.string.icon_string_junior, "Two"),
    THREE(3, R.string.level_type_3, R.string.icon_string_senior, "Three"),
    FOUR(4, R.string.level_type_4, R.string.icon_string_graduate, "Four"),
    FIVE(5, R.string.level_type_5, R.string.icon_string_master, "Five"),
    SIX(6, R.string.level_type_6, R.string.icon_string_doctor, "Six"),
    SEVEN(7, R.string.level_type_7, R.string.icon_string_ass_professor, "Seven"),
    EIGHT(8, R.string.level_type_8, R.string.icon_string_professor, "Eight");
	/**
	 * Level rank 1 to 8, matched exactly by getLevelTypeById.
	 */
	private int typeId;
	/**
	 * A string resource id, not a drawable; getIconString resolves it to text.
	 */
	private int iconId;
	private String name;
	private int resId;

	/**
	 * Arguments arrive as id, title resource, icon resource, name, the order used in the constants
	 * above.
	 */
	private LevelType(int typeId, int resId, int iconId, String name) {
		this.typeId = typeId;
		this.resId = resId;
		this.iconId = iconId;
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public int getResId(){
		return this.resId;
	}

	public int getIconId(){
		return this.iconId;
	}

	public String getIconString(Context context){
		return context.getResources().getString(iconId);
	}

	public String getResString(Context context){
		return context.getResources().getString(resId);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Checks TWO through EIGHT and returns ONE for everything else, so id 1, 0, 9 or a negative
	 * all give ONE and the result is never null.
	 */
	public static LevelType getLevelTypeById(int typeId){
		if (LevelType.TWO.getTypeId() == typeId) {
			return LevelType.TWO;
		} else {
			if (LevelType.THREE.getTypeId() == typeId) {
				return LevelType.THREE;
			} else {
				if (LevelType.FOUR.getTypeId() == typeId) {
					return LevelType.FOUR;
				} else {
					if (LevelType.FIVE.getTypeId() == typeId) {
						return LevelType.FIVE;
					} else {
						if (LevelType.SIX.getTypeId() == typeId) {
							return LevelType.SIX;
						} else {
							if (LevelType.SEVEN.getTypeId() == typeId) {
								return LevelType.SEVEN;
							} else {
								if (LevelType.EIGHT.getTypeId() == typeId) {
									return LevelType.EIGHT;
								} else{
									return LevelType.ONE;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * ONE is likewise the fallback: "One", "two", null or any unknown name returns ONE, since
	 * matching is exact and case-sensitive.
	 */
	public static LevelType getLevelTypeByName(String typeName){
		if (LevelType.TWO.getName().equals(typeName)) {
			return LevelType.TWO;
		} else {
			if (LevelType.THREE.getName().equals(typeName)) {
				return LevelType.THREE;
			} else {
				if (LevelType.FOUR.getName().equals(typeName)) {
					return LevelType.FOUR;
				} else {
					if (LevelType.FIVE.getName().equals(typeName)) {
						return LevelType.FIVE;
					} else {
						if (LevelType.SIX.getName().equals(typeName)) {
							return LevelType.SIX;
						} else {
							if (LevelType.SEVEN.getName().equals(typeName)) {
								return LevelType.SEVEN;
							} else {
								if (LevelType.EIGHT.getName().equals(typeName)) {
									return LevelType.EIGHT;
								} else{
									return LevelType.ONE;
								}
							}
						}
					}
				}
			}
		}
	}

}
