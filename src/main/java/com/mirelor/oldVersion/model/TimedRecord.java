/*
 * Holds a timed record parsed from a JSON string: type, time, an array and a remark.
 * getValuesFromJson sets all four fields together, and the getters expose them.
 */
package com.mirelor.oldVersion.model;

import com.mirelor.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时记录实体类
 */
public class TimedRecord {

    private String type;

    private int time;

    private JSONArray array;

    private String remark;

    public JSONArray getArray() {
        return array;
    }

    public String getRemark() {
        return remark;
    }

    public int getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns false for null input or for text that is not a JSON object, logging the parse error
     * and leaving fields as they were; otherwise it returns true.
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

        type = jsonObject.optString("type");
        // optInt gives 0 when "time" is missing or cannot be read as a number; optString gives an
        // empty string for a missing type or mk.
        time = jsonObject.optInt("time");
        array = jsonObject.optJSONArray("array");
        remark = jsonObject.optString("mk");
        return true;
    }
}
