package com.mirelor.foodsport;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.foodsport.main.FoodSportApi;

import org.json.JSONObject;

/**
 * Reads the server's versions and counts of the food/drug library ("storage_version",
 * "storage_count") and of the tips ("tips_version", "tips_count"), and starts a paged sync from
 * page 1 for each that is newer than the local copy.
 */
class FoodDrugVersionCallback implements JsonResponseListener<JSONObject> {
    final FoodSportModule module;

    FoodDrugVersionCallback(FoodSportModule module) {
        this.module = module;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONObject d = result == null ? null : result.optJSONObject("d");
        if (d == null) {
            return;
        }
        int storageVersion = d.optInt("storage_version");
        int storageCount = d.optInt("storage_count");
        if (storageVersion > module.storageVersion && storageCount > 0) {
            module.storagePage = 1;
            module.requestPage(storageCount, module.storageVersion, 1, FoodSportApi.GET_STORAGE, module.getContext(), 0);
        }
        int tipsVersion = d.optInt("tips_version");
        int tipsCount = d.optInt("tips_count");
        if (tipsVersion > module.tipsVersion && tipsCount > 0) {
            module.tipsPage = 1;
            module.requestPage(tipsCount, module.tipsVersion, 1, FoodSportApi.GET_TIPS, module.getContext(), 1);
        }
    }

    @Override
    public void onError(String msg) {
    }
}
