package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's entry class (com.tencent.tauth.Tencent; the SDK is not
 * served by any registry here). QQ itself can't be had here, so a share is handed off
 * and reports complete to its listener, on the main thread.
 */
public class Tencent {
    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.i("Tencent", appId + " shareToQQ: " + params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }

    /** Results of the QQ screens come back here; the stand-in opens none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
