/*
 * Default food entry for the default_food table. It adds calorie, carbohydrate, protein, fat, a
 * number, an integer type, a unit, a calorie range and a description to the fields of
 * DefaultModel. getValues and both getValuesFromCursor variants map each field to a column of the
 * same name; minCalorie and maxCalorie are stored as min_calorie and max_calorie.
 * getDataFromDefault turns an entry into a ModelFood whose weight is the amount and whose calories
 * are scaled from calorie.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.DefaultModel;

/**
 * 食物默认数据
 *
 *
 */
public class DefaultFood extends DefaultModel {
    /**
     * A second table name kept next to the default one; getDefaultTableName returns only
     * DEFAULT_FOOD_TABLE.
     */
    public static final String RECOMMEND_FOOD_TABLE = "recommend_food";


    public static final String DEFAULT_FOOD_TABLE = "default_food";


    /**能量*/
    private float calorie;
    /**碳水化合物*/
    private float carbohydrate;
    /**蛋白质*/
    private float protein;
    /**脂肪*/
    private float fat;
    /**number*/
    private int number;
    /**type*/
    private int type;
    /**单位*/
    private String unit;

    public float getMin_calorie() {
        return minCalorie;
    }

    public void setMin_calorie(float min_calorie) {
        this.minCalorie = min_calorie;
    }

    public float getMax_calorie() {
        return maxCalorie;
    }

    public void setMax_calorie(float max_calorie) {
        this.maxCalorie = max_calorie;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**min_calorie*/
    private float minCalorie;
    /**max_calorie*/
    private float maxCalorie;
    /**describe*/
    private String describe;


    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(float carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public ContentValues getValues() {
        // All ten food columns are written on top of the base values. unit and describe go in as
        // null when they are unset.
        ContentValues values = super.getValues();
        values.put("calorie",calorie);
        values.put("carbohydrate",carbohydrate);
        values.put("protein",protein);
        values.put("fat",fat);
        values.put("number",number);
        values.put("type",type);
        values.put("unit",unit);
        values.put("min_calorie",minCalorie);
        values.put("max_calorie",maxCalorie);
        values.put("describe",describe);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {
        super.getValuesFromCursor(c);

        int index;
        index = c.getColumnIndex("calorie");
        // Each column is read only when the cursor has it, since the index is -1 otherwise. A
        // query that selects a subset of columns therefore leaves the other fields at their
        // current values.
        if(index > -1){
            setCalorie(c.getFloat(index));
        }
        index = c.getColumnIndex("carbohydrate");
        if(index > -1){
            setCarbohydrate(c.getFloat(index));
        }
        index = c.getColumnIndex("protein");
        if(index > -1){
            setProtein(c.getFloat(index));
        }
        index = c.getColumnIndex("fat");
        if(index > -1){
            setFat(c.getFloat(index));
        }
        index = c.getColumnIndex("number");
        if(index > -1){
            setNumber(c.getInt(index));
        }
        index = c.getColumnIndex("type");
        if(index > -1){
            setType(c.getInt(index));
        }
        index = c.getColumnIndex("unit");
        if(index > -1){
            setUnit(c.getString(index));
        }
        index = c.getColumnIndex("min_calorie");
        if(index > -1){
            setMin_calorie(c.getFloat(index));
        }
        index = c.getColumnIndex("max_calorie");
        if(index > -1){
            setMax_calorie(c.getFloat(index));
        }
        index = c.getColumnIndex("describe");
        if(index > -1){
            setDescribe(c.getString(index));
        }

    }

    /**
     * This uses the same mapping as the instance method, but fills the food columns first and the
     * DefaultModel fields last, through its static helper.
     */
    public static void getValuesFromCursor(DefaultFood data, Cursor c){
        int index = c.getColumnIndex("calorie");
        if(index > -1){
            data.setCalorie(c.getFloat(index));
        }
        index = c.getColumnIndex("carbohydrate");
        if(index > -1){
            data.setCarbohydrate(c.getFloat(index));
        }
        index = c.getColumnIndex("protein");
        if(index > -1){
            data.setProtein(c.getFloat(index));
        }
        index = c.getColumnIndex("fat");
        if(index > -1){
            data.setFat(c.getFloat(index));
        }
        index = c.getColumnIndex("number");
        if(index > -1){
            data.setNumber(c.getInt(index));
        }
        index = c.getColumnIndex("type");
        if(index > -1){
            data.setType(c.getInt(index));
        }
        index = c.getColumnIndex("unit");
        if(index > -1){
            data.setUnit(c.getString(index));
        }
        index = c.getColumnIndex("min_calorie");
        if(index > -1){
            data.setMin_calorie(c.getFloat(index));
        }
        index = c.getColumnIndex("max_calorie");
        if(index > -1){
            data.setMax_calorie(c.getFloat(index));
        }
        index = c.getColumnIndex("describe");
        if(index > -1){
            data.setDescribe(c.getString(index));
        }
        DefaultModel.getValuesFromCursor(data,c);
    }

    @Override
    public String getDefaultTableName() {
        return DEFAULT_FOOD_TABLE;
    }

    @Override
    public ModelDataBase getDataFromDefault() {
        // Each call builds a new ModelFood and copies only name, source, weight and calories.
        // Carbohydrate, protein, fat and the other food fields are not carried over.
        ModelFood mFood = new ModelFood();
        mFood.setName(getName());
        mFood.setFromType(getFrom());
        // The amount is truncated to an int, so 150.8 becomes 150.
        mFood.setWeight((int) amount);
        // calorie is treated as the value for 100 units of amount and is scaled in float before
        // truncation. For example, calorie 250 with amount 150 gives 250 / 100 * 150 = 375, and
        // calorie 33 with amount 50 gives 16.5, stored as 16.
        mFood.setCaloric((int) (getCalorie() / 100 * amount));
        mFood.markModify();
        return mFood;
    }

    @Override
    public boolean equals(Object o) {
        if(super.equals(o)){
            return true;
        }
        if(o == null || !(o instanceof DefaultFood)){
            return false;
        }
        // Beyond super.equals, only the name decides equality. hashCode passes a null type with
        // the name, so entries with the same name but different nutrition values match and hash
        // alike.
        return ((DefaultFood)o).getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return NetworkUtils.getHashCode(null,getName());
    }
}
