/*
 * Callback for one banner event upload. It keeps the banner id and event code so a failed upload
 * can be resent with the same values, and it ignores successful replies.
 */
package com.mirelor.banner.main.views;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;

/**
 * banner点击事件上报回调类
 */
class UploadEventListener implements JsonResponseListener<JSONObject> {

    final BannerFacadeView facade;
    final int bannerId;
    final int eventCode;
    UploadEventListener(BannerFacadeView bannerFacadeView ,int id ,int evt) {
        this.facade = bannerFacadeView;
        this.bannerId = id;
        this.eventCode = evt;
    }

    @Override
    public void onError(String msg) {
        facade.uploadErrorCount++;
        // Retries while the facade's shared uploadErrorCount stays under 3.
        if(facade.uploadErrorCount < 3) {
            facade.uploadEvent(bannerId,eventCode);
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
    }
}
