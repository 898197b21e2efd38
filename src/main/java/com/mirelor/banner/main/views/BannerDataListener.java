/*
 * Receives the banner list response. Successes go to BannerDataParser through ResponseDispatcher,
 * and failures start reloads counted in the facade's errorCount.
 */
package com.mirelor.banner.main.views;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 * banner数据回调类
 */
class BannerDataListener implements JsonResponseListener<JSONObject> {

    final BannerFacadeView facadeView;

    BannerDataListener(BannerFacadeView bannerFacadeView) {
        this.facadeView = bannerFacadeView;
    }

    @Override
    public void onError(String msg) {
        facadeView.errorCount++;
        // The check comes after the increment, so the first and second failures each start a new
        // request and the third stops.
        if(facadeView.errorCount < 3) {
            facadeView.loadBanner();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ResponseDispatcher.requestComplete(jsonObject, new BannerDataParser(this));
        // Reset only after parsing, so a later failure again gets two retries.
        facadeView.errorCount = 0;
    }
}
