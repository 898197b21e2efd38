package com.mirelor.doctor.information.api;

import com.mirelor.common.net.ApiConfig;

/**
 * Request addresses of doctor information and patient consultations.
 */
public class ApiUrls extends ApiConfig {

    /**
     * Information category.
     */
    public static final String GET_ARTICLE_CATE = HOST_URL + "doc_info/get_article_cate";

    /**
     * Article list.
     */
    public static final String GET_ARTICLE_LIST = HOST_URL + "doc_info/get_article_list";

    /**
     * Article content.
     */
    public static final String INFOKNOW_CONTENT = HOST_URL + "doc_info/get_article_content";

    /**
     * Article search.
     */
    public static final String GET_SEARCH_LIST = HOST_URL + "doc_info/search_article";

    /**
     * Favourites.
     */
    public static final String GET_SAVE_LIST = HOST_URL + "doc_info/get_save_list";

    /**
     * Patient consultations.
     */
    public static final String GET_CONSULTLIST = HOST_URL + "ask_doctor/get_consult_list";

    /**
     * Question detail.
     */
    public static final String QUESTIONDETAIL = HOST_URL + "ask_doctor/question_detail";

    /**
     * Replies.
     */
    public static final String GET_COMMENTSLIST = HOST_URL + "ask_doctor/get_comments_list";

    /**
     * Adds a reply.
     */
    public static final String ADD_COMMENTS = HOST_URL + "ask_doctor/add_comments";
}
