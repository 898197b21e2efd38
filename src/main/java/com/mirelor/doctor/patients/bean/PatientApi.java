package com.mirelor.doctor.patients.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * Request addresses of doctor-patient relations.
 */
public class PatientApi extends ApiConfig {

    /**
     * Special attention.
     */
    public static final String SET_CARE = HOST_URL + "Doc_patient_relation/set_care";
}
