/*
 * Holds food details parsed from a JSON string: getValuesFromJson fills all five fields in one
 * pass, and the getters return whatever the last successful parse stored.
 */
package com.mirelor.oldVersion.model;

import com.mirelor.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物信息实体类
 */
public class FoodInfo {

    private JSONArray array;

    private String foodList = null;
    private String weight;
    private String oil;
    private String remark;

    public JSONArray getArray() {
        return array;
    }

    public String getFoodList() {
        return foodList;
    }

    public String getOil() {
        return oil;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns false for null input or for text that is not a JSON object; the parse error is
     * logged, and the fields keep their previous values.
     */
    public boolean getValuesFromJson(String jsonString) {
        if (jsonString == null) {
            return false;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        if (jsonObject == null) {
            return false;
        }

        // optString gives an empty string for a missing key, so foodList is no longer null after
        // any successful parse; optJSONArray gives null when "array" is absent or not an array.
        foodList = jsonObject.optString("list");
        weight = jsonObject.optString("weight");
        oil = jsonObject.optString("oil");
        remark = jsonObject.optString("mk");
        array = jsonObject.optJSONArray("array");
        return true;
    }

    public String getWeight() {
        return weight;
    }

}
