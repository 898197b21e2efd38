package com.mirelor.doctor.information.api;

import com.mirelor.common.net.ApiConfig;

/**
 * 会议相关的请求地址
 */
public class InformationApi extends ApiConfig {

    /**
     * 会议列表
     */
    public static final String GET_MEETING_LIST = HOST_URL + "doc_info/get_meeting_list";
}
