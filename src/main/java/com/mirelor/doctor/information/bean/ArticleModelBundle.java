/*
 * Splits a categories response into the grid list under "list" and the carousel list under
 * "carousel". Both lists come from ArticleModel.fromArray. The object is read directly, so a null
 * argument throws a NullPointerException; a missing key only gives an empty list.
 */
package com.mirelor.doctor.information.bean;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * The information categories and carousel categories ("list" and "carousel").
 */
public class ArticleModelBundle {

    private List<ArticleModel> articleModelList;
    private List<ArticleModel> articleModelCarouselList;

    public static ArticleModelBundle fromObject(JSONObject o, Context context) {
        ArticleModelBundle b = new ArticleModelBundle();
        b.articleModelList = ArticleModel.fromArray(o.optJSONArray("list"));
        b.articleModelCarouselList = ArticleModel.fromArray(o.optJSONArray("carousel"));
        return b;
    }

    public List<ArticleModel> getArticleModelList() {
        return articleModelList;
    }

    public List<ArticleModel> getArticleModelCarouselList() {
        return articleModelCarouselList;
    }
}
