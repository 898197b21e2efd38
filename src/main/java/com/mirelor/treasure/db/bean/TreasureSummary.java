/*
 * Turns a JSON array of categories into TreasureSummary objects; there are no setters, so the
 * values stay as parsed.
 */
package com.mirelor.treasure.db.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One common-sense knowledge category: its id, name and how many articles it holds. Built from
 * the server's array such as [{"id":"2","name":"Diet","count":12}].
 */
public class TreasureSummary {
    private String id;
    private String name;
    private int count;

    /**
     * A null array gives an empty list, never null. Entries that are not objects are skipped, so
     * [{"id":"2"},5] gives one summary with an empty name and count 0.
     */
    public static ArrayList<TreasureSummary> fromJSONArray(JSONArray array) {
        ArrayList<TreasureSummary> list = new ArrayList<TreasureSummary>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                TreasureSummary summary = new TreasureSummary();
                summary.id = item.optString("id");
                summary.name = item.optString("name");
                summary.count = item.optInt("count");
                list.add(summary);
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
