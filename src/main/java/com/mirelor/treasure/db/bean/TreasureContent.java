package com.mirelor.treasure.db.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of knowledge articles from the server (the answer or its "d"): the articles ("list"), the carousel articles
 * of the page's header ("carousel") and whether more pages follow ("more", 1 or 0).
 */
public class TreasureContent {
    private ArrayList<TreasureBean> beanArrayList = new ArrayList<TreasureBean>();
    private ArrayList<TreasureBean> carouselArrayList = new ArrayList<TreasureBean>();
    private boolean more;

    public static TreasureContent fromObject(JSONObject json) {
        TreasureContent content = new TreasureContent();
        if (json == null) {
            return content;
        }
        // A whole answer ({"s","d","m"}) is read from its "d".
        if (json.optJSONObject("d") != null) {
            json = json.optJSONObject("d");
        }
        addAll(json.optJSONArray("list"), content.beanArrayList);
        addAll(json.optJSONArray("carousel"), content.carouselArrayList);
        content.more = json.optInt("more") > 0;
        return content;
    }

    private static void addAll(JSONArray array, ArrayList<TreasureBean> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                into.add(TreasureBean.fromJSON(item));
            }
        }
    }

    public ArrayList<TreasureBean> getBeanArrayList() {
        return beanArrayList;
    }

    public ArrayList<TreasureBean> getCarouselArrayList() {
        return carouselArrayList;
    }

    public boolean isMore() {
        return more;
    }
}
