/*
 * Synchronous posts for callers that need a result or an exception. Both methods go through the
 * shared ApiClient for the context, and post turns a missing answer into the exception that client
 * kept.
 */
package com.mirelor.common.net.api;

import com.loopj.android.http.RequestParams;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 同步接口基类: posts through ApiClient and throws AppException when no answer comes.
 */
public class BaseHttpApi {

    public static JSONObject _postJSONObject(AppContext ac, String url, RequestParams params) throws AppException {
        return ApiClient.getInstance(ac).postJSONObject(url, params);
    }

    /** Posts the params and files as a multipart form; returns the answer's text. */
    public static String post(AppContext ac, String url, Map<String, String> params, Map<String, File> files)
            throws AppException {
        RequestParams rp = new RequestParams(params);
        // Each file becomes a multipart part under its map key. A file that can't be opened aborts
        // the whole post as an I/O AppException before anything is sent.
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                try {
                    rp.put(file.getKey(), file.getValue());
                } catch (FileNotFoundException e) {
                    throw AppException.io(e);
                }
            }
        }
        ApiClient client = ApiClient.getInstance(ac);
        String answer = client.post(url, rp);
        if (answer == null) {
            throw client.getLastExeption();
        }
        return answer;
    }
}
