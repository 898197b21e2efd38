/*
 * Splits one response object into the article page under "list" and the carousel under "carousel".
 * A null object gives two empty lists, because fromArray already treats a null array as empty.
 */
package com.mirelor.doctor.information.bean;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of articles and the carousel articles ("list" and "carousel").
 */
public class ArticleBundle {

    private List<Article> articleList;
    private List<Article> carouselList;

    public static ArticleBundle fromObject(JSONObject o) {
        ArticleBundle b = new ArticleBundle();
        b.articleList = Article.fromArray(o == null ? null : o.optJSONArray("list"));
        b.carouselList = Article.fromArray(o == null ? null : o.optJSONArray("carousel"));
        return b;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public List<Article> getCarouselList() {
        return carouselList;
    }
}
