/*
 * Parses each Volley response body into a JSONObject, using GET or POST depending on whether
 * params exist. VolleyNetClient builds its requests from this class.
 */
package com.mirelor.common.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 通过Volley请求JSONObject，支持添加参数
 */
public class JSONObjectRequest extends JsonRequest<JSONObject> {

    // 无参数时GET方式，否则POST方式
    public JSONObjectRequest(String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(params == null ? Request.Method.GET : Request.Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to UTF-8
            // when none is named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Passing the parsed cache headers lets Volley's disk cache keep or expire the entry
            // as the server's headers say.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either parse failure reaches the error path as a ParseError instead of a success.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
