/*
 * Routes a server JSON reply: status "s" equal to VolleyNetClient.NORMAL passes data "d" to
 * success, and any other status passes "s" and message "m" to error.
 */
package com.mirelor.common.net.request;

import org.json.JSONObject;

/**
 * 用于与服务器交互是返回的状态判断，以及错误码处理
 */
public class ResponseDispatcher {

    public static void requestComplete(JSONObject response, ResponseCallback responseCallback) {
        // A null response or a null callback gets no call; an absent "d" or "m" arrives as an
        // empty string.
        if (null == response) {
            return;
        }

        if (response.optInt("s") == VolleyNetClient.NORMAL) {
            if (null != responseCallback) {
                responseCallback.success(response.optString("d"));
            }
        } else {
            if (null != responseCallback) {
                responseCallback.error(response.optInt("s"), response.optString("m"));
            }
        }
    }

    public interface ResponseCallback {
        void success(String data);

        void error(int errorCode, String error);
    }

}
