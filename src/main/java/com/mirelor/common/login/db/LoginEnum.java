/*
 * Third-party platforms a user can sign in with: QQ and Sina Weibo.
 */
package com.mirelor.common.login.db;

/**
 * 第三方登录平台
 */
public enum LoginEnum {
    QQ,
    SinaWeibo
}
