/*
 * Turns server error codes into localized messages. The constructor loads a fixed code-to-text
 * table from resources once. getErrorCode splits a "|"-joined code string, looks up each part and
 * concatenates the matches. One instance is shared through getInstance, so the table holds text
 * from the resources of the first context passed in.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.mirelor.R;

import java.util.HashMap;

/**
 * 错误代码翻译
 */
public class ErrorCodeTranslator {

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static ErrorCodeTranslator errorCode;
	private Context context = null;
	private HashMap<String, String> messages = null;

	/**
	 * @param context 上下文，用于读取字符串资源
	 */
	private ErrorCodeTranslator(Context context) {
		this.context = context; 
		// 初始化加载文字
		messages = new HashMap<String, String>();
		// Strings are resolved once here, so the map holds finished text, not resource ids.
		Resources res = this.context.getResources();
 
		messages.put("user_login_1", res.getString(R.string.user_login_1));
		messages.put("user_login_2", res.getString(R.string.user_login_2));
		messages.put("user_login_3", res.getString(R.string.user_login_3));
		messages.put("user_login_4", res.getString(R.string.user_login_4));
		messages.put("user_login_5", res.getString(R.string.user_login_5));

		messages.put("user_check_1", res.getString(R.string.user_check_1));
		messages.put("user_check_2", res.getString(R.string.user_check_2));
		messages.put("user_check_3", res.getString(R.string.user_check_3));

		messages.put("user_reg_1", res.getString(R.string.user_reg_1));
		messages.put("user_reg_2", res.getString(R.string.user_reg_2));
		messages.put("user_reg_3", res.getString(R.string.user_reg_3));

		messages.put("token_1", res.getString(R.string.token_1));
		messages.put("token_2", res.getString(R.string.token_2));
		messages.put("token_3", res.getString(R.string.token_3));

		messages.put("_pass_1", res.getString(R.string._pass_1));

		messages.put("findpass_1", res.getString(R.string.findpass_1));
		messages.put("findpass_2", res.getString(R.string.findpass_2));
		messages.put("findpass_3", res.getString(R.string.findpass_3));

		//分享
		messages.put("share_1", res.getString(R.string.share_1));
		//默认姓名
		messages.put("User_Name", res.getString(R.string.default_name));
		//未设置
		messages.put("not_set", res.getString(R.string.not_set));
		//推荐账号
		messages.put("recommend_1", res.getString(R.string.recommend_1));
		messages.put("recommend_2", res.getString(R.string.recommend_2));
		messages.put("recommend_3", res.getString(R.string.recommend_3));
		//处理相关
		messages.put("wait", res.getString(R.string.user_operator_quickly));
		messages.put("param_error", res.getString(R.string.user_params_error));
		messages.put("mobile_used", res.getString(R.string.mobile_used_error));
		
		messages.put("invalid_request2", res.getString(R.string.invalid_request2));
		messages.put("invalid_request1", res.getString(R.string.invalid_request2));
	}

	/**
	 * 返回ErrorCodeTranslator对象
	 * 
	 * @param context 上下文
	 * @return 单例对象
	 */
	public static ErrorCodeTranslator getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance
		// whatever context they pass.
		if (errorCode == null)
			errorCode = new ErrorCodeTranslator(context);
		return errorCode;
	}

	/**
	 * 通过代码获取错误信息
	 * 
	 * @param code 以"|"分隔的错误代码
	 * @return 错误信息，找不到时返回原代码
	 */
	public String getErrorCode(String code) {
		if(StringUtils.isEmpty(code))
			return "";
		else if (messages == null) // 已经初始化过数据？
			return "";
		else {
			// split takes a regex, so the pipe must be escaped; "user_login_1|token_2" yields two
			// codes.
			String[] codes = code.split("\\|"); // 可能返回多个错误代码
			StringBuilder messages2 = new StringBuilder();

			// Unknown codes are skipped and known messages are joined with no separator, so
			// "user_login_1|foo" yields only the user_login_1 text.
			for (String code2 : codes) {
				String msg = messages.get(code2);
				if (StringUtils.isEmpty(msg) == false)	// 错误代码是否存在此错误信息
					messages2.append(msg);
			}

			String message = messages2.toString();  
			// When no part matched, the raw code string is returned so the caller still has
			// something to show.
			if(StringUtils.isEmpty(message))
				return code;
			else { 
				message = message.substring(0, message.length() - 0 );
				if(StringUtils.isEmpty(message))
					return code;
				else	// message不为空
					return message;
			} 
		}
	}
}
