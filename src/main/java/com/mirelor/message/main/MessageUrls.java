package com.mirelor.message.main;

import com.mirelor.common.net.ApiConfig;

/**
 * 消息相关的请求类
 * <p/>
 */
public class MessageUrls extends ApiConfig {

	/**
	 * 获取用户的token
	 */
	public static final String GET_TOKEN = HOST_URL + "messages/get_token";

	/**
	 * 获取消息数量
	 */
	public static final String GET_CHANGED_COUNT = HOST_URL + "Friend_relation/get_changed_count";

	/**
	 * 添加好友
	 */
	public static final String ADD_REQUEST = HOST_URL + "Friend_relation/add_request";

	/**
	 * 获取好友列表
	 */
	public static final String GET_MY_FRIEND_LIST = HOST_URL + "Friend_relation/get_friend_list";

	/**
	 * 获取医生列表
	 */
	public static final String GET_DOC_LIST = HOST_URL + "Friend_relation/get_doc_list";

	/**
	 * 获取请求列表
	 */
	public static final String GET_REQUEST_LIST = HOST_URL + "Friend_relation/get_request_list";

	/**
	 * 获取推荐好友列表
	 */
	public static final String GET_RECOMMANDFRIEND_LIST = HOST_URL + "Friend_relation/get_recommend_friend_list";

	/**
	 * 通过请求
	 */
	public static final String SOLVE_REQUEST = HOST_URL + "Friend_relation/solve_request";

	/**
	 * 拒绝我的好友请求
	 */
	public static final String DISAGREE_MY_FRIEND = HOST_URL + "Friend_relation/disagree_friend";

	/**
	 * 搜索好友
	 */
	public static final String SEARCH_FRIEND = HOST_URL + "Friend_relation/search_friend";

	/**
	 * 拒绝推荐好友
	 */
	public static final String REFUSE_RECOMMAND_FRIEND = HOST_URL + "Friend_relation/refuse_master";

	/**
	 * 拒绝患者
	 */
	public static final String DISAGREE_PATIENT = HOST_URL + "Doc_patient_relation/disagree_patient";

	/**
	 * 获取病人列表
	 */
	public static final String GET_PATIENT_LIST = HOST_URL + "Doc_patient_relation/get_patient_list";

	/**
	 * 获取病人请求列表
	 */
	public static final String GET_PATIENT_REQUEST_LIST = HOST_URL + "Doc_patient_relation/get_patient_request_list";

	/**
	 * 医生获取消息数量
	 */
	public static final String GET_DOC_CHANGED_COUNT = HOST_URL + "Doc_patient_relation/get_changed_count";

	/**
	 * 获取最后时间
	 */
	public static final String GET_LAST_TIME = HOST_URL + "ask_doctor/get_last_time";

	/**
	 * 删除报告单
	 */
	public static final String DELETE_REPORT = HOST_URL + "user_info/delete_report";

	/**
	 * 上传报告单
	 */
	public static final String UPLOAD_REPORT = HOST_URL + "user_info/upload_report";
}
