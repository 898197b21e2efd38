package com.mirelor.third.login.platform.callback;

import java.util.HashMap;

/**
 * 第三方登录的结果回调
 */
public interface LoginCallback {

    /**
     * @param data the platform's answer, with the user's "uid" and "name"
     */
    void onComplete(HashMap<String, Object> data);

    void onError(int action, Throwable throwable);

    void onCancel(int action);
}
