package com.mirelor.doctor.information.api;

import com.mirelor.common.net.ApiConfig;

/**
 * 医生资讯与患者咨询的请求地址
 */
public class ApiUrls extends ApiConfig {

    /**
     * 资讯分类
     */
    public static final String GET_ARTICLE_CATE = HOST_URL + "doc_info/get_article_cate";

    /**
     * 资讯列表
     */
    public static final String GET_ARTICLE_LIST = HOST_URL + "doc_info/get_article_list";

    /**
     * 资讯内容
     */
    public static final String INFOKNOW_CONTENT = HOST_URL + "doc_info/get_article_content";

    /**
     * 搜索资讯
     */
    public static final String GET_SEARCH_LIST = HOST_URL + "doc_info/search_article";

    /**
     * 收藏列表
     */
    public static final String GET_SAVE_LIST = HOST_URL + "doc_info/get_save_list";

    /**
     * 患者咨询列表
     */
    public static final String GET_CONSULTLIST = HOST_URL + "ask_doctor/get_consult_list";

    /**
     * 问题详情
     */
    public static final String QUESTIONDETAIL = HOST_URL + "ask_doctor/question_detail";

    /**
     * 回复列表
     */
    public static final String GET_COMMENTSLIST = HOST_URL + "ask_doctor/get_comments_list";

    /**
     * 回复
     */
    public static final String ADD_COMMENTS = HOST_URL + "ask_doctor/add_comments";
}
