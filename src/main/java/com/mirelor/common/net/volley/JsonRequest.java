package com.mirelor.common.net.volley;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley请求基类: sends its params as form fields; with params, each set of params is its own
 * cache entry.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public JsonRequest(int method, String url, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // A form has no null field: a value the caller left null (a guest's token) is not sent.
        if (params != null && params.containsValue(null)) {
            Map<String, String> set = new java.util.HashMap<>(params);
            set.values().removeIf(java.util.Objects::isNull);
            return set;
        }
        return params;
    }

    @Override
    public String getCacheKey() {
        return params == null ? getUrl() : getUrl() + "?" + new java.util.TreeMap<>(params);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
