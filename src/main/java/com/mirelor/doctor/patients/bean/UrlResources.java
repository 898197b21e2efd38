package com.mirelor.doctor.patients.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * 患者相关的请求地址
 */
public class UrlResources extends ApiConfig {

    /**
     * 患者最近的数据
     */
    public static final String GET_NEAR_DATA = HOST_URL + "Doc_patient_relation/get_near_data";

    /**
     * 搜索患者
     */
    public static final String SEARCH_PATIENT = HOST_URL + "Doc_patient_relation/search_patient";

    /**
     * 设置备注
     */
    public static final String SET_REMARKS = HOST_URL + "Doc_patient_relation/set_remarks";
}
