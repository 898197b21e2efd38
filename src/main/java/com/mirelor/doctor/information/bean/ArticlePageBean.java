/*
 * Wraps one page of search results or favourites parsed from a JSON array. A null array gives an
 * empty list.
 */
package com.mirelor.doctor.information.bean;

import org.json.JSONArray;

import java.util.List;

/**
 * A page of articles (search results, favourites).
 */
public class ArticlePageBean {

    private List<Article> articleList;

    public static ArticlePageBean fromObject(JSONArray array) {
        ArticlePageBean b = new ArticlePageBean();
        b.articleList = Article.fromArray(array);
        return b;
    }

    public List<Article> getArticleList() {
        return articleList;
    }
}
