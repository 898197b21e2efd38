/*
 * Handles the suggest request's reply. When the status is -200 and d.result is non-empty, the text
 * is saved per current SN as the previous suggestion and then shown. Every other outcome, whether
 * a network error, another status, an empty result or malformed JSON, falls back to
 * showSuggestFromDb with the plan, time and values kept from construction.
 */
package com.mirelor.general;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getsuggest的回调处理
 *
 */
class SuggestCallback implements JsonResponseListener<JSONObject> {
    final RecordFragment fragment;
    final ModelData plan;
    final long time;
    final float[] values;
    SuggestCallback(RecordFragment fragment, ModelData plan, long time, float[] values) {
        this.fragment = fragment;
        this.plan = plan;
        this.time = time;
        this.values = values;
    }

    @Override
    public void onError(String error) {
        fragment.showSuggestFromDb(plan,time,values);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            // A missing s, d or result key throws JSONException, which goes to the same fallback
            // below.
            int code = obj.getInt("s");
            if (code == -200){
                JSONObject res = obj.getJSONObject("d");
                String cont = res.getString("result");
                if (!StringUtils.isEmpty(cont)){
                    //保存提醒信息
                    fragment.preferences.setPreSuggest(fragment.currentSn,cont);
                    fragment.showSuggest(cont);
                }else{
                    fragment.showSuggestFromDb(plan,time,values);
                }
            }else{
                fragment.showSuggestFromDb(plan,time,values);
            }
        } catch (JSONException e) {
            fragment.showSuggestFromDb(plan,time,values);
            e.printStackTrace();
        }
    }
}
