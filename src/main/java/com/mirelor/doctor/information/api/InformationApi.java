package com.mirelor.doctor.information.api;

import com.mirelor.common.net.ApiConfig;

/**
 * Request addresses of meetings.
 */
public class InformationApi extends ApiConfig {

    /**
     * Meeting list.
     */
    public static final String GET_MEETING_LIST = HOST_URL + "doc_info/get_meeting_list";
}
