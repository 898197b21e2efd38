package com.mirelor.doctor.information.bean;

import org.json.JSONArray;

import java.util.List;

/**
 * 一页文章（搜索结果、收藏）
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
