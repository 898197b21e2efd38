/*
 * Middle stage of the gallery delete chain. It keeps the original JSON reply and, on dispatcher
 * success, runs that same reply through the dispatcher again with DeletePicFinalListener.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class DeletePicResponseListener implements ResponseDispatcher.ResponseCallback{

    final DeletePicRequestListener parent;
    final JSONObject object;

    DeletePicResponseListener(DeletePicRequestListener deletePicRequestListener, JSONObject response) {
        parent = deletePicRequestListener;
        object = response;
    }

    @Override
    public void error(int errorCode, String msg) {
    }

    @Override
    public void success(String response) {

        // The success string is not read here; only the stored object is dispatched.
        ResponseDispatcher.requestComplete(object, new DeletePicFinalListener(this));
    }
}
