/*
 * Holds the ask-doctor server endpoints as constants, each the inherited HOST_URL followed by an
 * "ask_doctor/" path, so changing the host in ApiConfig moves all of them together. Being static
 * final strings, their values are fixed once this class is initialized. It also gives the avatar
 * address for an SN.
 */
package com.mirelor.askdoctor.main;

import com.mirelor.common.net.ApiConfig;

/**
 * The ask-doctor part's server addresses.
 */
public class ApiRequest extends ApiConfig {

    /** 问题列表 */
    public static final String QUESTION_LIST = HOST_URL + "ask_doctor/question_list";
    /** 搜索问题 */
    public static final String QUESTION_SEARCH = HOST_URL + "ask_doctor/question_search";
    /** 提问 */
    public static final String QUESTION_ASKDOCTOR = HOST_URL + "ask_doctor/ask_doctor";
    /** 问题详情（含医师回复） */
    public static final String QUESTION_QUESTIONDETAIL = HOST_URL + "ask_doctor/question_detail";
    /** 评论列表 */
    public static final String QUESTION_GETCOMMENTSLIST = HOST_URL + "ask_doctor/get_comments_list";
    /** 发表评论 */
    public static final String QUESTION_ADDCOMMENTS = HOST_URL + "ask_doctor/add_comments";
    /** 删除我的评论 */
    public static final String DEL_MY_COMMENT = HOST_URL + "ask_doctor/del_my_comment";
    /** 删除问题 */
    public static final String DEL_QUESTION = HOST_URL + "ask_doctor/del_question";
    /** 医生的咨询时间 */
    public static final String QUESTION_GETFREETIME = HOST_URL + "ask_doctor/get_free_time";
    /** 专家团医生列表 */
    public static final String QUESTION_DDOCLIST = HOST_URL + "ask_doctor/ddoc_list";
    /** 合作医生列表 */
    public static final String QUESTION_BINDDOCLIST = HOST_URL + "ask_doctor/bind_doc_list";
    /** 医生详情 */
    public static final String QUESTION_DOCTORDETAIL = HOST_URL + "ask_doctor/doctor_detail";

    /**
     * @param sn 用户或医生的SN
     * @return 头像地址
     */
    public static String getUserHeadUrl(String sn) {
        // Same result as the inherited getBaseHeadUrl; the SN may belong to a user or to a doctor.
        return getBaseHeadUrl(sn);
    }
}
