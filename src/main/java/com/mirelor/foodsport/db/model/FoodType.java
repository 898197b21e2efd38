/*
 * Maps each meal category between three forms: the integer id stored in the database, the name
 * string the server sends, and two string resource ids used for display. Both lookups test the
 * four constants in turn and fall back to breakfast for anything unmatched, so they never return
 * null. The getters that take a Context turn the resource ids into text.
 */
package com.mirelor.foodsport.db.model;

import android.content.Context;

import com.mirelor.R;

/**
 * 膳食分类信息.
 */
public enum FoodType {

    /**
     * 早餐
     */
    FOOD_TYPE_BREAKFAST(0, R.string.food_type_name_breakfast, R.string.food_type_breakfast, "breakfast"),
    /**
     * 午餐
     */
    FOOD_TYPE_LUNCH(1, R.string.food_type_name_lunch, R.string.food_type_lunch, "lunch"),
    /**
     * 晚餐
     */
    FOOD_TYPE_SUPPER(2, R.string.food_type_name_supper, R.string.food_type_supper, "supper"),
    /**
     * 其它
     */
    FOOD_TYPE_EXTRA(3, R.string.food_type_name_extra, R.string.food_type_extra, "extra");

    private int typeId; // 类型id值
    private String name; // 类型名称
    private int resId; // 分类名称资源访问的id值
    private int buttonTextId; // 分类 按钮字符显示资源的id值

    /**
     * Arguments come in the order typeId, resId, buttonTextId, name, which differs from the field
     * declaration order. Each constant above follows this argument order.
     */
    FoodType(int typeId,int resId,int buttonTextId,String name) {
        this.typeId = typeId;
        this.resId = resId;
        this.buttonTextId = buttonTextId;
        this.name = name;
    }

    /**
     * 通过服务器返回的字符值获取枚举类型.
     *
     * @param name 服务器返回的字符值.
     * @return 膳食枚举值.
     */
    public static FoodType getFoodTypeByName(String name){
        if(FOOD_TYPE_BREAKFAST.getName().equals(name)){
            return FOOD_TYPE_BREAKFAST;
        }
        if(FOOD_TYPE_LUNCH.getName().equals(name)){
            return FOOD_TYPE_LUNCH;
        }
        if(FOOD_TYPE_SUPPER.getName().equals(name)){
            return FOOD_TYPE_SUPPER;
        }
        if(FOOD_TYPE_EXTRA.getName().equals(name)){
            return FOOD_TYPE_EXTRA;
        }
        // Unknown or null names fall back to breakfast instead of failing. equals is called on the
        // constant's own name, so a null argument just fails every test. For example, "snack"
        // returns FOOD_TYPE_BREAKFAST.
        return FOOD_TYPE_BREAKFAST;
    }

    /**
     * 通过typeid值, 获取枚举类型.
     * @param typeId 底层保存typeid值.
     * @return 返回膳食分类枚举类型.
     */
    public static FoodType getFoodTypeByTypeId(int typeId) {
        if(FOOD_TYPE_BREAKFAST.getTypeId() == typeId) {
            return FOOD_TYPE_BREAKFAST;
        }
        if(FOOD_TYPE_LUNCH.getTypeId() == typeId) {
            return FOOD_TYPE_LUNCH;
        }
        if(FOOD_TYPE_SUPPER.getTypeId() == typeId) {
            return FOOD_TYPE_SUPPER;
        }
        if(FOOD_TYPE_EXTRA.getTypeId() == typeId) {
            return FOOD_TYPE_EXTRA;
        }
        // Any id outside 0 to 3, such as 7 or -1, maps to breakfast, so a bad stored id reads back
        // as breakfast.
        return FOOD_TYPE_BREAKFAST;
    }

    /**
     * 该按钮显示的字符串.
     *
     * @param context 用于获取资源的context.
     * @return 分类字符的值
     */
    public String getButtonString(final Context context) {
        return context.getResources().getString(buttonTextId);
    }

    /**
     * 获取字符资源id.
     * @return 分类字符资源id
     */
    public int getButtonTextId() {
        return buttonTextId;
    }

    /**
     * 获取服务器返回结果对应的字符.
     *
     * @return 服务器响应的字符
     */
    public String getName() {
        return name;
    }

    /**
     * 获取显示字符资源的id值.
     *
     * @return 资源id值
     */
    public int getResId() {
        return resId;
    }

    /**
     * 显示字符.
     *
     * @param context 获取资源字符需要的context.
     * @return 字符
     */
    public String getResString(final Context context) {
        return context.getResources().getString(resId);
    }

    /**
     * 类型id， 数据库使用.
     *
     * @return 类型id.
     */
    public int getTypeId() {
        return typeId;
    }
}
