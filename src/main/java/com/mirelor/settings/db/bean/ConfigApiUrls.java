package com.mirelor.settings.db.bean;

import com.mirelor.common.net.ApiConfig;

/**
 * 设置模块用到的各个接口地址
 */
public class ConfigApiUrls extends ApiConfig {
    // 上传用户配置（血糖单位）
    public static final String uploadConfig = HOST_URL + "config/upload_config";
    // 获取用户配置的血糖单位
    public static final String getconfigUnit = HOST_URL + "config/get_config";
    // 上传通知联系人
    public static final String URL_CONTACTS_UPLOAD = HOST_URL + "config/contacts_upload";
    // 下载通知联系人
    public static final String URL_CONTACTS_DOWNLOAD = HOST_URL + "config/contacts_download";
    // 上传设备日志（数据库文件）
    public static final String URL_UPLOAD_DEVICE_LOG = HOST_URL + "config/upload_device_log";
    // 上传兼容性测试结果
    public static final String URL_UPLOAD_TEST_RESULT = HOST_URL + "config/upload_test_result";
}
