package com.mirelor.doctor.patients.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * Request addresses of patients.
 */
public class UrlResources extends ApiConfig {

    /**
     * A patient's recent data.
     */
    public static final String GET_NEAR_DATA = HOST_URL + "Doc_patient_relation/get_near_data";

    /**
     * Searches patients.
     */
    public static final String SEARCH_PATIENT = HOST_URL + "Doc_patient_relation/search_patient";

    /**
     * Sets a remark.
     */
    public static final String SET_REMARKS = HOST_URL + "Doc_patient_relation/set_remarks";
}
