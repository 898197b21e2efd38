/*
 * Ties each blood type to a numeric id, a display string resource and a stored name, and maps ids
 * or names back to constants. Both reverse lookups end in NONE for anything unmatched, so callers
 * never receive null.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

/****************************************
 * 类名: BloodType
 * 类描述：血型类型枚举类
 ****************************************/
public enum BloodType {
	//没有（什么都没有）
	NONE(0, R.string.ranking_list_no_info, "None"),

	//A
	A(1, R.string.blood_type_a, "A"),
    //B
	B(2, R.string.blood_type_b, "B"),
    //AB
    AB(3, R.string.blood_type_ab, "AB"),
    //O
	O(4, R.string.blood_type_o, "O"),
   //其它
    OTHER(5, R.string.blood_type_other, "Other");

	private int typeId;
	private String name;
	private int resId;

	/**
	 * Arguments come as id, resource, then name, matching the constant declarations above.
	 */
	private BloodType(int typeId, int resId, String name) {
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

	public String getResString(Context context){
		return context.getResources().getString(resId);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Checks ids 1 to 5 in turn; 0, 6 or any other value falls through to NONE.
	 */
	public static BloodType getBloodTypeById(int typeId){
		if (BloodType.A.getTypeId() == typeId) {
			return BloodType.A;
		} else {
			if (BloodType.B.getTypeId() == typeId) {
				return BloodType.B;
			} else {
				if (BloodType.AB.getTypeId() == typeId) {
					return BloodType.AB;
				} else {
					if (BloodType.O.getTypeId() == typeId) {
						return BloodType.O;
					} else {
						if (BloodType.OTHER.getTypeId() == typeId) {
							return BloodType.OTHER;
						} else{
							return BloodType.NONE;
						}
					}

				}

			}

		}
	}

	/**
	 * Matching is exact and case-sensitive, so "ab" or a null name gives NONE; the name "None"
	 * also lands there by fallthrough.
	 */
	public static BloodType getBloodTypeByName(String typeName){
		if (BloodType.A.getName().equals(typeName)) {
			return BloodType.A;
		} else {
			if (BloodType.B.getName().equals(typeName)) {
				return BloodType.B;
			} else {
				if (BloodType.AB.getName().equals(typeName)) {
					return BloodType.AB;
				} else {
					if (BloodType.O.getName().equals(typeName)) {
						return BloodType.O;
					} else {
						if (BloodType.OTHER.getName().equals(typeName)) {
							return BloodType.OTHER;
						} else{
							return BloodType.NONE;
						}
					}

				}

			}

		}
	}

}
