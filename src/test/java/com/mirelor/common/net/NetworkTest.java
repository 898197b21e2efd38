/*
 * Robolectric tests of the app's network layer against local servers. They cover VolleyNetClient's
 * answers, its disk cache when offline, clearCache and its server-error message. They also cover
 * BaseHttpApi's loopj posting with its AppException on a refused connection, and FileDownloader's
 * failure report. setUp starts the stub server and replays the permission broadcast the app waits
 * for before starting its modules. Result records a listener's outcome as a string, and await
 * keeps idling the main looper so callbacks posted there can run.
 */
package com.mirelor.common.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.loopj.android.http.RequestParams;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.banner.main.views.BannerUrls;
import com.mirelor.common.net.api.BaseHttpApi;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.download.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The two clients send to HOST_URL, hand on the answer, cache it, and report failures; so does the file downloader. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The splash's permission step: the app's modules start once the phone permission is given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        // Idling the main looper lets the receivers of the broadcast run before any test starts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** What a listener was told: "ok <answer>" or "error <message>". */
    private static class Result implements JsonResponseListener<JSONObject> {
        String value;

        @Override
        public void onSuccess(JSONObject response) {
            // Keeps only the answer's "d" object, so tests compare just the data part.
            value = "ok " + response.optJSONObject("d");
        }

        @Override
        public void onError(String error) {
            value = "error " + error;
        }

        String await() throws InterruptedException {
            // Waits at most 100 rounds of 50 ms, about five seconds, and returns null if no
            // callback arrived.
            for (int i = 0; i < 100 && value == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            return value;
        }
    }

    private Map<String, String> event(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("evt", "1");
        // The message id is embedded in the data array. The stub server stores it under message_id
        // in user_events, where the tests look it up.
        params.put("data", "[{\"id\":" + id + ",\"sn\":\"u1\",\"s\":1,\"t\":1}]");
        return params;
    }

    /** Offline as VolleyNetClient sees it (the singleton keeps the context it was first given). */
    private void goOffline() throws Exception {
        // Uses reflection because the singleton keeps the application context from its first
        // getClient call. The shadow of that context's ConnectivityManager is the one that must
        // report no network.
        Field field = VolleyNetClient.class.getDeclaredField("context");
        field.setAccessible(true);
        Context context = (Context) field.get(VolleyNetClient.getClient(app));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void volleyAnswerReachesListenerAndIsServedFromCacheOffline() throws Exception {
        Result online = new Result();
        VolleyNetClient.getClient(app).requestJsonData(BannerUrls.uploadAction, event("7"), online);
        assertEquals("ok {\"count\":1}", online.await());
        assertEquals(7, server.store.find("user_events", "message_id", 7).getInt("message_id"));

        goOffline();
        Result cached = new Result();
        // The same URL and params give the same cache key, so offline the answer cached by the
        // first request is returned without touching the queue.
        VolleyNetClient.getClient(app).requestJsonData(BannerUrls.uploadAction, event("7"), cached);
        assertEquals("ok {\"count\":1}", cached.await());
        Result uncached = new Result();
        // This variant neither reads nor writes the cache, so offline it can only report
        // network_not_connected.
        VolleyNetClient.getClient(app).requestJsonDataWithoutCache(BannerUrls.uploadAction, event("8"), false, uncached);
        assertEquals("error " + app.getString(R.string.network_not_connected), uncached.await());
    }

    @Test
    public void clearCacheDropsTheUrlsAnswersWithParams() throws Exception {
        Result online = new Result();
        VolleyNetClient.getClient(app).requestJsonData(BannerUrls.uploadAction, event("5"), online);
        assertEquals("ok {\"count\":1}", online.await());

        // The key stored for this request is the URL plus its params. It is found through
        // cacheKeys because it contains the URL, so the offline request that follows finds
        // nothing.
        VolleyNetClient.getClient(app).clearCache(BannerUrls.uploadAction);
        goOffline();
        Result cached = new Result();
        VolleyNetClient.getClient(app).requestJsonData(BannerUrls.uploadAction, event("5"), cached);
        assertEquals("error " + app.getString(R.string.network_not_connected), cached.await());
    }

    @Test
    public void fileDownloaderReportsAFailedPart() throws Exception {
        // The file's length is given; each part's request then fails.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/f.bin", ex -> {
            // The plain length request gets 200 with 30 bytes. Any request carrying Range gets
            // 500, so every part fails.
            ex.sendResponseHeaders(ex.getRequestHeaders().containsKey("Range") ? 500 : 200, 30);
            ex.getResponseBody().write(new byte[30]);
            ex.close();
        });
        files.start();
        String[] told = new String[1];
        // Three threads over 30 bytes split the file into three ten-byte parts.
        FileDownloader downloader = FileDownloader.getInstance(3, app.getCacheDir() + "/parts", "f.bin",
                "http://127.0.0.1:" + files.getAddress().getPort() + "/f.bin", app);
        downloader.setOnDownloadListener(new FileDownloader.OnDownloadListener() {
            public void downloadStart(int length) { }
            public void downloadProgress(int progress) { }
            public void downloadEnd() { told[0] = "end"; }
            public void downloadFailed() { told[0] = "failed"; }
        });
        downloader.start();
        com.mirelor.askdoctor.AskTestSupport.waitFor(() -> told[0] != null);
        files.stop(0);
        // No part finishes, so only downloadFailed is reported.
        assertEquals("failed", told[0]);
    }

    @Test
    public void serverErrorReachesListener() throws Exception {
        Result result = new Result();
        // An unknown path on HOST_URL makes the server answer with an error, which reaches the
        // listener as the server_error text.
        VolleyNetClient.getClient(app).requestJsonData(ApiConfig.HOST_URL + "no/such_endpoint", event("1"), result);
        assertEquals("error " + app.getString(R.string.server_error), result.await());
    }

    @Test
    public void loopjAnswerAndFailureThroughAppException() throws Exception {
        RequestParams params = new RequestParams(event("9"));
        JSONObject answer = BaseHttpApi._postJSONObject(app, BannerUrls.uploadAction, params);
        // The loopj path hands back the server's raw answer, whose "ret" field tells that it
        // succeeded.
        assertEquals("1", answer.getString("ret"));
        assertNotNull(server.store.find("user_events", "message_id", 9));
        try {
            // Nothing listens on port 1, so the connection is refused and the call must throw
            // AppException.
            BaseHttpApi._postJSONObject(app, "http://127.0.0.1:1/old/system.php", params);
            fail("no AppException");
        } catch (AppException expected) {
            // the refused connection is reported, not an answer
        }
    }
}
