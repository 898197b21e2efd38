/*
 * Ties each activity level to a numeric id, a stored name and a string resource, and maps ids or
 * names back to levels, falling back to NONE. Except for NONE, the resource text holds a title and
 * a subtitle joined by '|', which getTitle and getSubTitle split apart.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

/****************************************
 * 类名: ActivityType
 * 类描述：活动量（运动量）枚举类
 ****************************************/
public enum ActivityType {
	// 没有（什么都没有）
	NONE(0, "None", R.string.ranking_list_no_info),

	// 少
	NO(1, "No", R.string.activity_no),
	// 轻度
	LOW(2, "Low", R.string.activity_low),

	// 中度
	NORMAL(3, "Normal", R.string.activity_normal),

	// 重度
	HIGH(4, "High", R.string.activity_high);

	private int typeId;
	private String name;
	private int resStrId;

	private ActivityType(int typeId, String name, int resStrId) {
		this.typeId = typeId;
		this.name = name;
		this.resStrId = resStrId;
	}

	public String getName(){
		return this.name;
	}

	public int getResStrId(){
		return this.resStrId;
	}

	public String getResString(Context context){
		return context.getResources().getString(resStrId);
	}

	/**
	 * Returns the text after '|', so a resource reading "Low|Walking" gives "Walking"; NONE is
	 * checked first because its text is used whole.
	 */
	public String getSubTitle(Context context){
		if (ActivityType.NONE == this){
			return getResString(context);
		}
		String resString = getResString(context);
		// The pipe is escaped because split takes a regex, where a bare | would split between
		// every character.
		return resString.split("\\|")[1];
	}
	public String getTitle(Context context){
		if (ActivityType.NONE == this){
			return getResString(context);
		}
		String resString = getResString(context);
		return resString.split("\\|")[0];
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Any id other than 1 to 4, such as 0 or a negative, yields NONE, never null.
	 */
	public static ActivityType getActivityTypeById(int typeId) {
		if (ActivityType.NO.getTypeId() == typeId) {
			return ActivityType.NO;
		} else {
			if (ActivityType.LOW.getTypeId() == typeId) {
				return ActivityType.LOW;
			} else {
				if (ActivityType.NORMAL.getTypeId() == typeId) {
					return ActivityType.NORMAL;
				} else {
					if (ActivityType.HIGH.getTypeId() == typeId) {
						return HIGH;
					}else {
						return ActivityType.NONE;
					}
				}

			}

		}
	}

	/**
	 * Exact, case-sensitive name match; null, "low" or unknown names yield NONE.
	 */
	public static ActivityType getActivityTypeByName(String typeName) {
		if (ActivityType.NO.getName().equals(typeName)) {
			return ActivityType.NO;
		} else {
			if (ActivityType.LOW.getName().equals(typeName)) {
				return ActivityType.LOW;
			} else {
				if (ActivityType.NORMAL.getName().equals(typeName)) {
					return ActivityType.NORMAL;
				} else {
					if (ActivityType.HIGH.getName().equals(typeName)) {
						return HIGH;
					}else {
						return ActivityType.NONE;
					}
				}

			}

		}
	}
}
