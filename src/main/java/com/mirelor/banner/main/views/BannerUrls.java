package com.mirelor.banner.main.views;

import com.mirelor.common.net.ApiConfig;

/**
 * banner的URl
 */
public class BannerUrls extends ApiConfig {

    /**
     * 获取Banner列表的URL
     */
    public static final String getBannerURL = HOST_URL + "notice/get_need_list";

    /**
     * 上报事件
     */
    public static final String uploadAction = HOST_URL_OLD_1 + "system.php?act=userEvent";
}
