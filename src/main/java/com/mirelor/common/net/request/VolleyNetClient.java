package com.mirelor.common.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.volley.DRUImageCache;
import com.mirelor.common.net.volley.JSONObjectRequest;
import com.mirelor.common.net.volley.VolleyErrorHelper;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Volley网络请求客户端: posts the params as form fields to the URL and hands the server's answer
 * ({"s","d","m"}) to the listener. Answers of cached requests are kept in Volley's disk cache and
 * handed back when there is no network; a failure reaches the listener's onError with the message
 * to show. Requests are tagged with their URL, so cancelRequest(url) drops them.
 */
public class VolleyNetClient extends NetClient {

    /** The answer status of a request the server carried out. */
    public static final int NORMAL = -200;

    private static VolleyNetClient sClient;

    private final Context context;
    private final RequestQueue queue;
    private final DRUImageCache imageCache = new DRUImageCache();
    private final ImageLoader imageLoader;
    /** The cache keys (URL plus sorted params) of the answers this client has had cached. */
    private final Set<String> cacheKeys = ConcurrentHashMap.newKeySet();

    private VolleyNetClient(Context context) {
        this.context = context.getApplicationContext();
        queue = Volley.newRequestQueue(this.context);
        imageLoader = new ImageLoader(queue, imageCache);
    }

    public static synchronized VolleyNetClient getClient(Context context) {
        if (sClient == null) {
            sClient = new VolleyNetClient(context);
        }
        return sClient;
    }

    @Override
    public void requestJsonData(String url, Map<String, String> params, JsonResponseListener<JSONObject> listener) {
        request(url, params, true, listener);
    }

    /** As requestJsonData; withToken adds the signed-in user's token to the params. */
    @Override
    public void requestJsonDataNew(String url, Map<String, String> params, boolean withToken,
                                   JsonResponseListener<JSONObject> listener) {
        request(url, withToken(params, withToken), true, listener);
    }

    /** As requestJsonDataNew, but the answer is neither cached nor read from the cache. */
    public void requestJsonDataWithoutCache(String url, Map<String, String> params, boolean withToken,
                                            JsonResponseListener<JSONObject> listener) {
        request(url, withToken(params, withToken), false, listener);
    }

    private Map<String, String> withToken(Map<String, String> params, boolean withToken) {
        if (!withToken) {
            return params;
        }
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        User user = ((AppContext) context).getActiveUser();
        if (user != null && !all.containsKey("token")) {
            all.put("token", user.getAccessToken());
        }
        return all;
    }

    private void request(String url, Map<String, String> params, final boolean useCache,
                         final JsonResponseListener<JSONObject> listener) {
        final JSONObjectRequest request = new JSONObjectRequest(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, null) {
            @Override
            public void deliverError(VolleyError error) {
                if (listener != null) {
                    listener.onError(VolleyErrorHelper.getMessage(context, error));
                }
            }
        };
        request.setTag(url);
        request.setShouldCache(useCache);
        if (!NetworkUtils.isNetworkConnected(context)) {
            JSONObject cached = useCache ? readCache(request.getCacheKey()) : null;
            if (listener != null) {
                if (cached != null) {
                    listener.onSuccess(cached);
                } else {
                    listener.onError(context.getString(R.string.network_not_connected));
                }
            }
            return;
        }
        if (useCache) {
            cacheKeys.add(request.getCacheKey());
        }
        queue.add(request);
    }

    private JSONObject readCache(String key) {
        Cache.Entry entry = queue.getCache().get(key);
        if (entry == null) {
            return null;
        }
        try {
            return new JSONObject(new String(entry.data, "UTF-8"));
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    @Override
    public void cancelRequest(String url) {
        queue.cancelAll(url);
    }

    /**
     * Drops the cached answers and images whose URL contains the text ("" drops all); answers cached
     * before this run are found by their exact URL only.
     */
    public void clearCache(String url) {
        if (TextUtils.isEmpty(url)) {
            queue.getCache().clear();
        } else {
            queue.getCache().remove(url);
            for (String key : cacheKeys) {
                if (key.contains(url)) {
                    queue.getCache().remove(key);
                }
            }
        }
        imageCache.remove(url == null ? "" : url);
    }

    public void loadImage(ImageView view, String url) {
        loadImage(view, url, 0, 0);
    }

    /** Shows the image at the URL, with the placeholder meanwhile and the error image on failure. */
    public void loadImage(ImageView view, String url, int defaultImage, int errorImage) {
        if (TextUtils.isEmpty(url)) {
            if (errorImage != 0) {
                view.setImageResource(errorImage);
            }
            return;
        }
        imageLoader.get(url, ImageLoader.getImageListener(view, defaultImage, errorImage));
    }
}
