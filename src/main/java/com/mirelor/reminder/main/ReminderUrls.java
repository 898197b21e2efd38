package com.mirelor.reminder.main;

import com.mirelor.common.net.ApiConfig;

/**
 * 提醒模块用到的各个接口地址
 */
public class ReminderUrls extends ApiConfig {
	// 上传监测计划
	public static final String REMINDER_MONITOR_UPLOAD = HOST_URL + "reminder/monitor_upload";
	// 下载监测计划
	public static final String REMINDER_MONITOR_DOWNLOAD = HOST_URL + "reminder/monitor_download";
	// 上传用药计划
	public static final String REMINDER_DRUG_UPLOAD = HOST_URL + "reminder/drug_upload";
	// 下载用药计划
	public static final String REMINDER_DRUG_DOWNLOAD = HOST_URL + "reminder/drug_download";
}
