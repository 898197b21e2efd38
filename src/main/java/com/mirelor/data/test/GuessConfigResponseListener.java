/*
 * Stores the unpacked guess-configuration data in the disk cache under "get_guess_config";
 * dispatcher-reported errors are ignored, so any earlier cached value stays in place.
 */
package com.mirelor.data.test;

import android.util.Log;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.DiskCacheManager;

class GuessConfigResponseListener implements ResponseDispatcher.ResponseCallback {
    final GuessConfigCallback parent;

    GuessConfigResponseListener(GuessConfigCallback callback) {
        this.parent = callback;
    }

    @Override
    public void error(int errorCode, String msg) {
    }

    @Override
    public void success(String data) {
        Log.d("TestActivity","success data:"+data);
        // The activity is reached through the parent callback; each success overwrites the cached
        // string.
        DiskCacheManager.getInstance(parent.activity).writeCacheString(data, "get_guess_config");
    }
}
