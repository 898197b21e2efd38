/*
 * Ignores errors. On success it logs the guess-config JSON and writes it to the disk cache under
 * the key "get_guess_config", reaching a context through the parent's clickListener.
 */
package com.mirelor.data.facade;

import android.util.Log;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.DiskCacheManager;

class GuessConfigCallback implements ResponseDispatcher.ResponseCallback {
    final GuessCallback parent;

    GuessConfigCallback(GuessCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int error, String msg) {

    }

    @Override
    public void success(String json) {

        Log.d("DataFacadeView", "success data:" + json);
        DiskCacheManager.getInstance(parent.clickListener.context).writeCacheString(json, "get_guess_config");
    }
}
