/*
 * Holds string constants naming where a study screen was opened from, and key strings such as
 * BEAN, which StudyPagerAdapter uses for each page's bean. It also holds type codes "1" to "5"
 * kept as strings. The two helpers classify a from-type value, and any other string, including
 * null, gives false because equals is called on the constant.
 */
package com.mirelor.study;

public class StudyTypeUtils {

	public static final String FROM_STUDY = "from_study";
	public static final String FROM_CUSTOM_FOOD = "from_custom_food";
	public static final String FROM_FAMILIAR_FOOD = "from_familiar_food";

	public static final String FROM_FOOD_DETAIL = "from_food_detail";
	public static final String FROM_DRUGS_DETAIL = "from_drugs_detail";
	public static final String FROM_ARTICAL_DETAIL = "from_artical_detail";

	public static final String FROM_SPORT = "from_sport";

	public static final String FROM_INSULIN = "from_insulin";

	public static final String FROM_ORAL_DRUGS = "from_oral_drugs";
	
	public static final String FROM_FAVORITE_FOOD = "from_favorite_food";
	public static final String FROM_FAVORITE_DRUG = "from_favorite_drug";
	public static final String FROM_FAVORITE_ARTICAL = "from_favorite_artical";

	
	/*饮食和运动记录模板*/
	public static final String FROM_ADD_FOOD = "from_add_food";
	public static final String FROM_ADD_INSULIN = "from_add_insulin";
	public static final String FROM_ADD_SPORT = "from_add_sport";
	public static final String FROM_ADD_DRUG = "from_add_drug";
	public static final String FROM_ADD_FAMILIAR_FOOD = "from_add_familiar_food";
	public static final String FROM_ADD_CUSTOM_FOOD = "from_add_custom_food";


	/**
	 * Key strings for passing a title, article URL, id and bean between screens.
	 */
	public static final String TITLE = "title";
	public static final String ARTICAL_URL = "artical_url";

	public static final String DID = "did";
	public static final String BEAN = "bean";


	
	/**
	 * Type codes are strings, so they must be compared with equals, not as numbers.
	 */
	public static final String FOOD_TYPE = "1";
	public static final String SPORT_TYPE = "2";
	public static final String DRUGS_TYPE = "3";
	public static final String MY_FOOD_TYPE = "4";
	public static final String ARTICAL_TYPE = "5";
	
	
	/**
	 * For example, "from_add_drug" gives true, but FROM_DRUGS_DETAIL gives false because it is not
	 * an add-template value.
	 */
	public static boolean isDrugType(String fromType) {
		return FROM_ADD_INSULIN.equals(fromType) || FROM_ADD_DRUG.equals(fromType);
	}

	/**
	 * For example, FROM_ADD_CUSTOM_FOOD gives true, while FROM_ADD_SPORT is false here and in
	 * isDrugType.
	 */
	public static boolean isFoodType(String fromType) {
		return FROM_ADD_FOOD.equals(fromType) || FROM_ADD_FAMILIAR_FOOD.equals(fromType)
				|| FROM_ADD_CUSTOM_FOOD.equals(fromType);
	}
}
