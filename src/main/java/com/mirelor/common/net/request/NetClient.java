/*
 * Abstract JSON request client. Callers get the instance from getClient and pass a listener that
 * receives either the answer or an error message.
 */
package com.mirelor.common.net.request;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * 网络请求客户端接口; VolleyNetClient is the client the app uses.
 */
public abstract class NetClient {

    /**
     * Always hands back the VolleyNetClient singleton, which is built once on the application
     * context.
     */
    public static NetClient getClient(Context context) {
        return VolleyNetClient.getClient(context);
    }

    public abstract void requestJsonData(String url, Map<String, String> params,
                                         JsonResponseListener<JSONObject> listener);

    public abstract void requestJsonDataNew(String url, Map<String, String> params, boolean withToken,
                                            JsonResponseListener<JSONObject> listener);

    public abstract void cancelRequest(String url);
}
