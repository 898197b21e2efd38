/*
 * First stage of the gallery delete chain. It holds the gallery activity and the picture being
 * removed, which the later stages read through their parent links. A successful JSON reply goes to
 * ResponseDispatcher with a DeletePicResponseListener.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.PicBeanInfo;

import org.json.JSONObject;

class DeletePicRequestListener implements JsonResponseListener<JSONObject> {

    final GalleryActivity activity;
    final PicBeanInfo info;

    DeletePicRequestListener(GalleryActivity galleryActivity, PicBeanInfo picInfo) {
        activity = galleryActivity;
        info = picInfo;
    }

    @Override
    public void onError(String error) {
        // Transport errors show the fixed delete-failure text, not the error string.
        ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.delete_image_failed));
    }

    @Override
    public void onSuccess(JSONObject response) {

        ResponseDispatcher.requestComplete(response, new DeletePicResponseListener(this,response));
    }
}
