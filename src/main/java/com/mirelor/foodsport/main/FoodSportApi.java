package com.mirelor.foodsport.main;

import com.mirelor.common.net.ApiConfig;

/**
 * 食物运动模块用到的接口地址
 */
public class FoodSportApi extends ApiConfig {
    /** 食物药品库和小贴士的版本和条数 */
    public static final String GET_FOOD_DRUG_VERSION = HOST_URL + "food/get_food_drug_version";
    /** 按页同步食物药品库 */
    public static final String GET_STORAGE = HOST_URL + "food/get_storage";
    /** 按页同步小贴士 */
    public static final String GET_TIPS = HOST_URL + "food/get_tips";
}
