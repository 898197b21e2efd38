package com.mirelor.common.net.request;

import org.json.JSONObject;

/**
 * 界面回调: splits an answer into success (status VolleyNetClient.NORMAL, handing on the answer's "d")
 * and an error code with the message to show; a failed request comes as an error with code -1 and
 * no answer.
 */
public abstract class UICallback implements JsonResponseListener<JSONObject> {

    public abstract void onResponseCallBack(JSONObject data);

    public abstract void onResponseErrorCode(JSONObject data, int code, String showMsg);

    @Override
    public void onSuccess(JSONObject response) {
        int code = response.optInt("s");
        if (code == VolleyNetClient.NORMAL) {
            onResponseCallBack(response.optJSONObject("d"));
        } else {
            onResponseErrorCode(response, code, response.optString("m"));
        }
    }

    @Override
    public void onError(String error) {
        onResponseErrorCode(null, -1, error);
    }
}
