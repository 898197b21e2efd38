/*
 * Default sport entry for the default_sport table that adds calories, a duration, a count and a
 * sub text to the DefaultModel fields. It reads and writes these fields through ContentValues and
 * Cursor. getDataFromDefault builds a ModelSport whose duration is the amount and whose calories
 * are scaled to that duration.
 */
package com.mirelor.foodsport.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.DefaultModel;

/**
 * 运动默认数据
 *
 *
 */
public class DefaultSport extends DefaultModel {
    public static final String RECOMMEND_SPORT_TABLE = "recommend_sport";

    public static final String DEFAULT_SPORT_TABLE = "default_sport";

    /**能量*/
    private float calorie;
    /**时间*/
    private int duration;
    /**次数*/
    private int number;
    /**子项*/
    private String sub;


    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("calorie",calorie);
        values.put("duration",duration);
        values.put("number",number);
        // A null sub is left out of the values entirely instead of being stored as null.
        if(sub != null) {
            values.put("sub",sub);
        }
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {
        super.getValuesFromCursor(c);

        int index;
        index = c.getColumnIndex("calorie");
        // When the cursor does not hold a column, the index is -1 and that field stays unchanged.
        if(index > -1){
            setCalorie(c.getFloat(index));
        }
        index = c.getColumnIndex("duration");
        if(index > -1){
            setDuration(c.getInt(index));
        }
        index = c.getColumnIndex("sub");
        if(index > -1){
            setSub(c.getString(index));
        }
        index = c.getColumnIndex("number");
        if(index > -1){
            setNumber(c.getInt(index));
        }
    }

    /**
     * This fills the sport columns before the DefaultModel fields, the reverse of the instance
     * method.
     */
    public static void getValuesFromCursor(DefaultSport data, Cursor c){
        int index;
        index = c.getColumnIndex("calorie");
        if(index > -1){
            data.setCalorie(c.getFloat(index));
        }
        index = c.getColumnIndex("duration");
        if(index > -1){
            data.setDuration(c.getInt(index));
        }
        index = c.getColumnIndex("sub");
        if(index > -1){
            data.setSub(c.getString(index));
        }
        index = c.getColumnIndex("number");
        if(index > -1){
            data.setNumber(c.getInt(index));
        }
        DefaultModel.getValuesFromCursor(data,c);
    }

    @Override
    public String getDefaultTableName() {
        return DEFAULT_SPORT_TABLE;
    }

    @Override
    public ModelDataBase getDataFromDefault() {
        // Only name, source, duration and the computed calories are copied; sub and number are
        // not.
        ModelSport modelSport = new ModelSport();
        modelSport.setName(getName());
        modelSport.setFromType(getFrom());
        modelSport.setDuration((int) (amount));
        // Calorie 300 and amount 45 give 300 / 30 * 45 = 450. Calorie 100 and amount 20 give
        // 66.67, truncated to 66.
        modelSport.setCaloric((int) (getCalorie() / 30 * amount)); //热量按30分钟计，按时长换算
        modelSport.markModify();
        return modelSport;
    }

    @Override
    public boolean equals(Object o) {
        if(super.equals(o)){
            return true;
        }
        if(o == null || !(o instanceof  DefaultSport)){
            return false;
        }
        // Only names are compared, which matches hashCode, since it hashes the name with a null
        // type.
        return ((DefaultSport) o).getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return NetworkUtils.getHashCode(null,getName());
    }
}
