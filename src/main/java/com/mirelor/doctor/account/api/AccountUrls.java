package com.mirelor.doctor.account.api;

import com.mirelor.common.net.ApiConfig;

/**
 * Request addresses of the doctor account.
 */
public class AccountUrls extends ApiConfig {

    /**
     * The doctor's authentication information (read, bank card, gesture password).
     */
    public static final String URL_DOCTOR_AUTHENTICATION = HOST_URL + "doctor/authentication";

    /**
     * Submits the authentication information.
     */
    public static final String URL_DOCTOR_AUTHENTICATION_UPDATA = HOST_URL + "doctor/update_authentication";

    /**
     * The doctor's introduction.
     */
    public static final String URL_DOCTOR_INTRODUCTION = HOST_URL + "doctor/introduction";

    /**
     * Reads the consultation times.
     */
    public static final String URL_DOCTOR_GET_FREE_TIME = HOST_URL + "doctor/get_free_time";

    /**
     * Sets the consultation times.
     */
    public static final String URL_DOCTOR_SET_FREE_TIME = HOST_URL + "doctor/set_free_time";

    /**
     * Sets the phone consultation price.
     */
    public static final String URL_DOCTOR_SET_DOC_TEL_PRICE = HOST_URL + "doctor/set_tel_price";

    /**
     * Income trend.
     */
    public static final String URL_DOCTOR_GET_INCOME_TREND = HOST_URL + "doctor/get_income_trend";

    /**
     * Activities I attend.
     */
    public static final String URL_DOCTOR_GET_MY_ATTEND = HOST_URL + "doctor/get_my_attend";

    /**
     * Uploads a picture (question, authentication certificate).
     */
    public static final String uploadPhoto_askquestion = HOST_URL + "ask_doctor/upload_photo";

    /**
     * Income list.
     */
    public static final String URL_DOCTOR_GET_INCOME_LIST = HOST_URL + "doctor/get_income_list";

    /**
     * Invited people.
     */
    public static final String URL_DOCTOR_GET_INVITE_PERSON = HOST_URL + "doctor/get_invite_person";
}
