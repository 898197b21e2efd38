/*
 * Parses the ranking-list response into ModelRanking objects, saving each through the activity's
 * RankingDao and handing the new list to its adapter.
 */
package com.mirelor.rankinglist.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.rankinglist.bean.ModelRanking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RankingLoadCallback implements JsonResponseListener<JSONObject> {
    final RankingMainActivity activity;

    RankingLoadCallback(RankingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ArrayList<ModelRanking> list = new ArrayList<ModelRanking>();
        JSONArray deviceData = new JSONArray();
        try {
            // Expects the payload under d.data; a missing key throws JSONException, which is only
            // logged, leaving the list unchanged.
            JSONObject obj = response.getJSONObject("d");
            deviceData = obj.getJSONArray("data");
            for (int i = 0; i < deviceData.length(); i++) {
                obj = deviceData.getJSONObject(i);
                // Rows are saved as they are parsed, so a failure at item 3 of 5 leaves items 1
                // and 2 in the database but not shown.
                ModelRanking ranking = new ModelRanking();
                // 从json中获取数据，赋值给Ranking对象
                ranking.getValuesFromJson(obj);
                // 保存对象到数据库
                activity.rankingDatabase.updateRanking(ranking);
                // 添加到列表集合中
                list.add(ranking);
            }
            // 如果列表中的数据个数大于0，则更新列表
            if (list.size() > 0) {
                // An empty data array keeps the adapter's current rows, such as those read from
                // the database at startup.
                activity.adapter.setList(list);
                activity.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity.context, error);
    }
}
