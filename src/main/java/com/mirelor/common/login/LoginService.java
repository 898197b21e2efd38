/*
 * Contract to start a third-party login of a given LoginEnum type, reporting to a LoginCallback,
 * and to stop it, plus two request key names.
 */
package com.mirelor.common.login;

import com.mirelor.common.login.db.LoginEnum;
import com.mirelor.third.login.platform.callback.LoginCallback;

/**
 * 第三方登录接口
 */
public interface LoginService {

    /**
     * 请求参数
     */
    String PARAM_UID = "uid";
    String PARAM_NAME = "name";

    /**
     * 开始登陆
     */
    public void dologin(LoginEnum type, LoginCallback callback);

    /**
     * 停止登陆
     */
    public void stop();

}
