/*
 * Result stage of the config upload; both the success and the error outcome from
 * ResponseDispatcher are accepted without further action.
 */
package com.mirelor.main.ui;

import com.mirelor.common.net.request.ResponseDispatcher;

class UploadConfigResultCallback implements ResponseDispatcher.ResponseCallback {
    final UploadConfigCallback parent;

    UploadConfigResultCallback(UploadConfigCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
    }

    @Override
    public void success(String message) {
    }
}
