/*
 * Holds one insulin pen injection-plan entry (point, point name, dose, time, uuid) and moves it
 * between JSON, a SQLite table and database cursors. getCreateSql builds the table, getValues
 * writes a row, and getValuesFromCursor or getFromCusor read one back, so the column names in all
 * three must stay identical. The JSON helpers carry only dose, point and point name; time and uuid
 * are not part of that form. Shared columns and flags come from ModelDataBase through getCommSql
 * and the super calls.
 */
package com.mirelor.insulink.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胰岛素笔注射计划
 *
 */
public class ModelInsulinkPlan extends ModelDataBase {
    public static final String TABLE = "insulinkplan_table";

    private String pointName;
    private int dosePoint;
    private float doseDose;
    private long time;
    private String uuid;

    public static ModelInsulinkPlan newInstance() {
        return new ModelInsulinkPlan();
    }

    /**
     * Dose and point are written as strings; fromJSON can still read them back because optDouble
     * and optInt coerce numeric strings. Returns null if a put fails.
     */
    public static JSONObject getJsonStr(ModelInsulinkPlan mode){
        JSONObject json = new JSONObject();

        try {
            json.put("dose",mode.getDoseDose() + "");
            json.put("point",mode.getDosePoint() + "");
            json.put("pointname",mode.getPointName());
            return json;
        } catch (JSONException e) {
            Logger.printThrowable(e);
            return null;
        }

    }

    /**
     * Missing keys fall back to the org.json defaults: dose becomes NaN, point becomes 0, and
     * point name becomes an empty string.
     */
    public static ModelInsulinkPlan fromJSON(JSONObject json){
        ModelInsulinkPlan plan = ModelInsulinkPlan.newInstance();
        float does = (float) json.optDouble("dose");
        int point = json.optInt("point");
        String pointname = json.optString("pointname");
        plan.setDoseDose(does);
        plan.setDosePoint(point);
        plan.setPointName(pointname);
        return plan;
    }


    /**
     * On malformed input the exception is logged and the list keeps whatever entries were parsed
     * before the failure; an empty array gives an empty list.
     */
    public static ArrayList<ModelInsulinkPlan> fromJSONArray(String jsonArrayStr){
        ArrayList<ModelInsulinkPlan> planList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(jsonArrayStr);
            if(json!= null && json.length()>0){
                for (int i=0;i<json.length();i++){
                    JSONObject temp = json.getJSONObject(i);
                    planList.add(ModelInsulinkPlan.fromJSON(temp));
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return planList;
    }

    /**
     * The plan columns follow the shared columns from getCommSql, and their names must match the
     * keys used in getValues and getValuesFromCursor.
     */
    public static String getCreateSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE);
        sql.append("(");
        sql.append(getCommSql());
        sql.append("uuid TEXT,");
        sql.append("point_name TEXT,");
        sql.append("point INTEGER,");
        sql.append("time LONG,");
        sql.append("dose DECIMAL(5,1)");
        sql.append(")");
        return sql.toString();
    }

    public static ModelInsulinkPlan getFromCusor(Cursor cursor){
        ModelInsulinkPlan plan = ModelInsulinkPlan.newInstance();
        plan.getValuesFromCursor(cursor);
        return  plan;
    }

    public float getDoseDose() {
        return doseDose;
    }

    public int getDosePoint() {
        return dosePoint;
    }

    public String getPointName() {
        return pointName;
    }

    public long getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public ContentValues getValues() {
        // Starts from the base-class values so that the shared columns are written together with
        // the plan fields.
        ContentValues values = super.getValues();

        values.put("time",time);
        values.put("point",dosePoint);
        values.put("point_name",pointName);
        values.put("dose",doseDose);
        values.put("uuid",uuid);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Each column is read only if the cursor contains it, since getColumnIndex returns -1
        // otherwise, so a narrow projection leaves the other fields unchanged.
        int index = cursor.getColumnIndex("uuid");
        if(index > -1){
            setUuid(cursor.getString(index));
        }
        index = cursor.getColumnIndex("time");
        if(index > -1){
            setTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("point");
        if(index > -1){
            setDosePoint(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("point_name");
        if(index > -1){
            setPointName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("dose");
        if(index > -1){
            setDoseDose(cursor.getFloat(index));
        }

        // Flags stored as integers become true for any value above zero, so 1 gives true and 0
        // gives false.
        index = cursor.getColumnIndex("deleted");
        if(index > -1){
            setDeleted(cursor.getInt(index) > 0);
        }
        index = cursor.getColumnIndex("modifyTime");
        if(index > -1){
            setModifyTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("modified");
        if(index > -1){
            setModified(cursor.getInt(index) > 0);
        }

    }

    public void setDoseDose(float doseDose) {
        this.doseDose = doseDose;
    }

    public void setDosePoint(int dosePoint) {
        this.dosePoint = dosePoint;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "ModelInsulinkPlan{" +
                "pointName='" + pointName + '\'' +
                ", dosePoint=" + dosePoint +
                ", doseDose=" + doseDose +
                ", time=" + time +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
