/*
 * Maps sexes to a numeric id, a display string resource and a stored name, and back again from id
 * or name, falling back to NONE.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

/****************************************
 * 类名: Sex
 * 类描述：性别枚举类
 ****************************************/
public enum Sex {

	// 没有（什么都没有）
	NONE(0, R.string.ranking_list_no_info, "None"),

	//男
	MAN(1, R.string.sex_man, "MAN"),

	//女
	WOMAN(2, R.string.sex_woman, "WOMAN");

	private int sexId;
	private String name;
	private int resId;

	private Sex(int sexId, int resId, String name) {
		this.sexId = sexId;
		this.resId = resId;
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public int getResId(){
		return this.resId;
	}

	public String getResString(Context context){
		return context.getResources().getString(resId);
	}

	public int getSexId() {
		return sexId;
	}

	/**
	 * Ids 1 and 2 map to MAN and WOMAN; any other id yields NONE.
	 */
	public static Sex getSexById(int sexId){
		if (Sex.MAN.getSexId() == sexId) {
			return Sex.MAN;
		} else {
			if (Sex.WOMAN.getSexId() == sexId) {
				return Sex.WOMAN;
			} else{
				return Sex.NONE;
			}
		}
	}

	/**
	 * Names are stored in upper case, so "Man" or "woman" fails the exact match and yields NONE,
	 * as does null.
	 */
	public static Sex getSexByName(String typeName){
		if (Sex.MAN.getName().equals(typeName)) {
			return Sex.MAN;
		} else {
			if (Sex.WOMAN.getName().equals(typeName)) {
				return Sex.WOMAN;
			}else{
				return Sex.NONE;
			}
		}
	}

}
