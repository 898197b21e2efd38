package com.mirelor.user.db.bean;

/**
 * 注册的类型
 */

public enum UserRegisterType {

	/**
	 * 通过手机号注册
	 */
	Type_Phone,

	/**
	 * 通过邮箱注册
	 */
	Type_Email
	
}
