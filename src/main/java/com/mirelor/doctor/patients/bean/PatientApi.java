package com.mirelor.doctor.patients.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * 患者关系的请求地址
 */
public class PatientApi extends ApiConfig {

    /**
     * 特别关注
     */
    public static final String SET_CARE = HOST_URL + "Doc_patient_relation/set_care";
}
