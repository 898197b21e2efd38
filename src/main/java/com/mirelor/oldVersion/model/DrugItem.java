/*
 * Turns the JSON array kept in a legacy record's remark into drug entries. listFromJson walks the
 * array, and getValuesFromJson copies the string fields of each object into a new DrugItem.
 */
package com.mirelor.oldVersion.model;

import java.util.ArrayList;

import com.mirelor.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药数据即时记录对象
 */
public class DrugItem {

    /**
     * 药品分类
     */
    private String category;
    /**
     * 药品名称
     */
    private String name;
    /**
     * 用量
     */
    private String amount;
    /**
     * 单位
     */
    private String unit;
    /**
     * 产地
     */
    private String place;
    /**
     * 热量值
     */
    private String cal;
    /**
     * 备注
     */
    private String remark;

    /**
     * 从json串中生成数组
     *
     * @param rec json
     * @return 药品即时记录对象数组
     */
    public static ArrayList<DrugItem> listFromJson(String rec) {
        ArrayList<DrugItem> list = new ArrayList<DrugItem>();
        try {
            // A malformed string makes this constructor throw. The exception is logged and the
            // list comes back empty. Nothing inside the loop throws, because only the opt
            // accessors are used there.
            JSONArray json = new JSONArray(rec);
            for (int i = 0; i < json.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and
                // getValuesFromJson then returns false, so that element is skipped. For example,
                // [{"name":"a"},5] gives one item.
                JSONObject jobj = json.optJSONObject(i);
                DrugItem item = new DrugItem();
                if (item.getValuesFromJson(jobj)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return list;
    }

    public String getAmount() {
        return amount;
    }

    public String getCal() {
        return cal;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getRemark() {
        return remark;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * 从Json中获取字段值
     *
     * @param json 对象
     * @return 对象为null时返回false，否则返回true
     */
    public boolean getValuesFromJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null. Note that the remark is read from the key mk.
        category = json.optString("category");
        name = json.optString("name");
        amount = json.optString("amount");
        unit = json.optString("unit");
        place = json.optString("place");
        cal = json.optString("cal");
        remark = json.optString("mk");

        return true;
    }
}
