/*
 * Volley request that parses a response body into a JSONArray, using the JsonRequest base for
 * method, URL, form parameters and listeners. Bodies above 10000 bytes turn off caching for this
 * request before parsing. The charset comes from the response headers, and any decode or JSON
 * failure becomes a ParseError.
 */
package com.mirelor.common.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通过Volley请求JSONArray，数据内容较大的不进行缓存，支持添加参数
 */
public class JSONArrayRequest extends JsonRequest<JSONArray> {

    private static final String TAG = "DNUJSONObjectRequest";

    public JSONArrayRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    // 无参数时GET方式，否则POST方式
    public JSONArrayRequest(String url, Map<String, String> params,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // With params null this is a GET; any map, even an empty one, makes it a POST.
        super(params == null ? Request.Method.GET : Request.Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        //正常情况下服务器不应该返回大对象
        // 大于10k的不进行缓存
        if (response.data.length > 10000) {
            // Turned off here, during parsing, so a large body such as 12000 bytes is not written
            // to the cache.
            setShouldCache(false);
        }
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {

            return Response.error(new ParseError(e));
        } catch (JSONException je) {

            return Response.error(new ParseError(je));
        }
    }
}
