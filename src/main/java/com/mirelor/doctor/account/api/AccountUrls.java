package com.mirelor.doctor.account.api;

import com.mirelor.common.net.ApiConfig;

/**
 * 医生账户相关的请求地址
 */
public class AccountUrls extends ApiConfig {

    /**
     * 医生认证信息（读取、银行卡、手势密码）
     */
    public static final String URL_DOCTOR_AUTHENTICATION = HOST_URL + "doctor/authentication";

    /**
     * 提交认证信息
     */
    public static final String URL_DOCTOR_AUTHENTICATION_UPDATA = HOST_URL + "doctor/update_authentication";

    /**
     * 医生简介
     */
    public static final String URL_DOCTOR_INTRODUCTION = HOST_URL + "doctor/introduction";

    /**
     * 获取咨询时间
     */
    public static final String URL_DOCTOR_GET_FREE_TIME = HOST_URL + "doctor/get_free_time";

    /**
     * 设置咨询时间
     */
    public static final String URL_DOCTOR_SET_FREE_TIME = HOST_URL + "doctor/set_free_time";

    /**
     * 设置电话咨询价格
     */
    public static final String URL_DOCTOR_SET_DOC_TEL_PRICE = HOST_URL + "doctor/set_tel_price";

    /**
     * 收入趋势
     */
    public static final String URL_DOCTOR_GET_INCOME_TREND = HOST_URL + "doctor/get_income_trend";

    /**
     * 我参加的活动
     */
    public static final String URL_DOCTOR_GET_MY_ATTEND = HOST_URL + "doctor/get_my_attend";

    /**
     * 上传图片（提问、认证证书）
     */
    public static final String uploadPhoto_askquestion = HOST_URL + "ask_doctor/upload_photo";

    /**
     * 收入明细
     */
    public static final String URL_DOCTOR_GET_INCOME_LIST = HOST_URL + "doctor/get_income_list";

    /**
     * 邀请人列表
     */
    public static final String URL_DOCTOR_GET_INVITE_PERSON = HOST_URL + "doctor/get_invite_person";
}
