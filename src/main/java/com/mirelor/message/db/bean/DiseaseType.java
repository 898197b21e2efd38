/*
 * Ties each diabetes category to a numeric id, a display string resource and a stored name, and
 * maps ids or names back to constants. Ids run 1 to 9 with NONE at 0; both reverse lookups try
 * each category in declaration order and fall back to NONE, never null.
 */
package com.mirelor.message.db.bean;

import android.content.Context;

import com.mirelor.R;

/****************************************
 * 类名: DiseaseType
 * 类描述：糖尿病种类枚举类
 ****************************************/
public enum DiseaseType {

	// 没有（什么都没有）
	NONE(0, R.string.ranking_list_no_info, "None"),

	// 1型糖尿病
	ONE(1, R.string.disease_type_one, "One"),

	// 2型糖尿病
	TWO(2, R.string.disease_type_two, "Two"),

	// 妊娠糖尿病
	PREGNANCY(3, R.string.disease_type_pregnancy, "Pregnancy"),

	// 其它疾病引起的糖尿病
	OTHER_DISEASE(4, R.string.disease_type_other_disease, "OtherDisease"),

   // 家族性糖尿病
	FAMILY(5, R.string.disease_type_family, "Family"),

   // 暂未诊断
	DOCTOR(6, R.string.disease_type_doctor, "Doctor"),

   // 糖尿病前期
	NURSE(7, R.string.disease_type_nurse, "Nurse"),

   //其它
   OTHER(8, R.string.disease_type_other, "Other"),

 //糖尿病前期
 EARLIER(9, R.string.disease_type_disease_earlier, "Earlier");

	/**
	 * Value matched by getDiseaseTypeById; ids must stay unique or the first matching constant in
	 * the chain wins.
	 */
	private int typeId;
	private String name;
	private int resId;

	/**
	 * Takes id, resource, then name, matching the constant declarations above.
	 */
	private DiseaseType(int typeId, int resId, String name) {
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
	 * Resolves the label through the Context's resources on each call; nothing is cached.
	 */
	public String getResString(Context context){
		return context.getResources().getString(resId);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Checks ONE through EARLIER; for example 9 returns EARLIER, while 0, 10 or -1 fall through to
	 * NONE.
	 */
	public static DiseaseType getDiseaseTypeById(int typeId){
		if (DiseaseType.ONE.getTypeId() == typeId) {
			return DiseaseType.ONE;
		} else {
			if (DiseaseType.TWO.getTypeId() == typeId) {
				return DiseaseType.TWO;
			} else {
				if (DiseaseType.PREGNANCY.getTypeId() == typeId) {
					return DiseaseType.PREGNANCY;
				} else {
					if (DiseaseType.OTHER_DISEASE.getTypeId() == typeId) {
						return DiseaseType.OTHER_DISEASE;
					} else {
						if (DiseaseType.FAMILY.getTypeId() == typeId) {
							return DiseaseType.FAMILY;
						} else {
							if (DiseaseType.DOCTOR.getTypeId() == typeId) {
								return DiseaseType.DOCTOR;
							} else {
								if (DiseaseType.NURSE.getTypeId() == typeId) {
									return DiseaseType.NURSE;
								} else {
									if (DiseaseType.OTHER.getTypeId() == typeId){
										return DiseaseType.OTHER;
									}else {
										// EARLIER, id 9, is the last explicit match before the
										// fallback.
										if (DiseaseType.EARLIER.getTypeId() == typeId){
											return DiseaseType.EARLIER;
										}else{
											return DiseaseType.NONE;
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
	 * Case-sensitive exact match on stored names; "OtherDisease" and "Other" are distinct names,
	 * so each maps to its own constant. Null or unknown names return NONE.
	 */
	public static DiseaseType getDiseaseTypeByName(String typeName){
		if (DiseaseType.ONE.getName().equals(typeName)) {
			return DiseaseType.ONE;
		} else {
			if (DiseaseType.TWO.getName().equals(typeName)) {
				return DiseaseType.TWO;
			} else {
				if (DiseaseType.PREGNANCY.getName().equals(typeName)) {
					return DiseaseType.PREGNANCY;
				} else {
					if (DiseaseType.OTHER_DISEASE.getName().equals(typeName)) {
						return DiseaseType.OTHER_DISEASE;
					} else {
						if (DiseaseType.FAMILY.getName().equals(typeName)) {
							return DiseaseType.FAMILY;
						} else {
							if (DiseaseType.DOCTOR.getName().equals(typeName)) {
								return DiseaseType.DOCTOR;
							} else {
								if (DiseaseType.NURSE.getName().equals(typeName)) {
									return DiseaseType.NURSE;
								} else {
									if (DiseaseType.OTHER.getName().equals(typeName)){
										return DiseaseType.OTHER;
									}else {
										if (DiseaseType.EARLIER.getName().equals(typeName)){
											return DiseaseType.EARLIER;
										}else{
											// The name "None" itself also ends here through the
											// fallback.
											return DiseaseType.NONE;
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
