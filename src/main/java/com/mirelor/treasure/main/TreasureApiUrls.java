/*
 * Holds the treasure module's endpoint constants and inherits HOST_URL and WEB_HOST from
 * ApiConfig. Most are API paths on HOST_URL; the two containing %1$s are String.format templates
 * that take one argument.
 */
package com.mirelor.treasure.main;

import com.mirelor.common.net.ApiConfig;

public class TreasureApiUrls extends ApiConfig {

    public static final String getTreasure = HOST_URL + "article/knowledge"; //知识
    public static final String searchKnowledge = HOST_URL + "article/search-knowledge"; // 搜索知识
    public static final String favorKnowledge = HOST_URL + "article/favor-knowledge-list";// 收藏知识列表
    public static final String getClassList = HOST_URL + "article/category"; //获取知识分类
    public static final String GET_BANNER = HOST_URL + "notice/get-need-list"; // 获取Banner图
    public static final String ARTICAL_DETAIL_URL = WEB_HOST + "article/detail/%1$s";
    /**
     * An absolute address not built from the ApiConfig hosts; KnowledgeItemClickListener fills its
     * placeholder with the bean id.
     */
    public static final String TREASURE_CONTENT_NEW = "http://www.sugarcare.example/article.php?mod=show&aid=%1$s&app=1";
    public static final String ARTICAL_FAVORITE = HOST_URL + "article/favor";
    public static final String FOOD_DRUGS_FAVORITE = HOST_URL+"My_collection/collection";
    public static final String FOOD_DRUGS_FAVORITE_LIST = HOST_URL+"My_collection/get_collection_list";
    public static final String ARTICAL_FAVORITE_LIST = HOST_URL + "article/get-article-favor-list";
    public static final String STUDY_ARTICAL_SEARCH_URL = HOST_URL + "article/search-tang";

}
