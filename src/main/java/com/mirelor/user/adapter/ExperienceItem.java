/*
 * Holds one experience entry's title, count and info as strings, and builds lists of them from a
 * JSON array string. fromString returns null for empty input. Otherwise it turns each array
 * element into an item, in order, and the adapter renders these items.
 */
package com.mirelor.user.adapter;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceItem {
    private String title;
    private String num;
    private String info;
    public static ArrayList<ExperienceItem> fromString(String str){

        if(StringUtils.isEmpty(str)){
            return null;
        }
        ArrayList<ExperienceItem> itemList = new ArrayList<ExperienceItem>();
        try {
            // Input that is not a JSON array is logged, and an empty list comes back, not null.
            JSONArray itemArray = new JSONArray(str);
            for(int i = 0; i < itemArray.length(); i++){
                ExperienceItem item = new ExperienceItem();
                // getJSONObject throws if an element is not an object. Parsing then stops, and the
                // items read before it are still returned.
                JSONObject object = itemArray.getJSONObject(i);
                String value = object.optString("title");
                // optString gives "" for a missing key, so this check leaves the field null
                // instead of storing an empty string.
                if(!StringUtils.isEmpty(value)){
                    item.setTitle(value);
                }
                value = object.optString("num");
                if(!StringUtils.isEmpty(value)){
                    item.setNum(value);
                }
                value = object.optString("info");
                if(!StringUtils.isEmpty(value)){
                    item.setInfo(value);
                }
                itemList.add(item);
            }

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        return itemList;
    }

    public String getInfo() {
        return info;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
