/*
 * Handles LOAD_DATA messages on the looper of the thread that created the facade, refreshing the
 * trend view's target range and data. For the active user it sorts dataList and may swap its last
 * entry for the database's latest reading before rewriting the JSON cache. It then reapplies the
 * checked tab, so the filter and value panel follow the new list.
 */
package com.mirelor.data.facade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.suggest.SuggestHelper;

import java.util.Collections;

class UpdateHandler extends Handler {
    final DataFacadeView facadeView;

    UpdateHandler(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DataFacadeView.LOAD_DATA:
                float[] values;
                values = SuggestHelper.getSettingBounds(facadeView.settings);
                facadeView.trendView.setTargetValue(values[0], values[1]);
                if (facadeView.dataList != null && facadeView.dataList.size() > 0) {
                    //判断更新的是否为当前用户
                    String targetId = facadeView.appContext.getActiveUser().getSn();
                    //将今日数据和缓存数据组合
                    if (TextUtils.equals(targetId, facadeView.userSn)) {
                        // After sorting, the last element is the one compared with the database's
                        // latest reading.
                        Collections.sort(facadeView.dataList, facadeView.timeComparator);
                        ModelData temp = facadeView.dataList.get(facadeView.dataList.size() - 1);
                        final ModelData lastestData = facadeView.dataDb.getLastestData(facadeView.userSn);
                        if (lastestData != null) {
                            // The swap happens only when both readings share a time point id and
                            // the same day. For example, a cached lunch-after reading and a
                            // database lunch-after reading from the same day: the database copy is
                            // appended and the cached one removed. Otherwise the list is
                            // unchanged, but the cache is still rewritten.
                            if (temp.getTimePoint().getPointId() == lastestData.getTimePoint().getPointId() &&
                                    DateUtils.getSomeDayEndTime(lastestData.getDataTime()) == DateUtils.getSomeDayEndTime(temp.getDataTime())) {
                                facadeView.dataList.add(lastestData);
                                facadeView.dataList.remove(temp);
                            }
                            // Uses facadeView.gson, which is set only in refreshData.
                            AppSettings.getInstance(facadeView.context).setRecentlyData(facadeView.userSn, facadeView.gson.toJson(facadeView.dataList));
                        }
                    }
                    facadeView.trendView.setData(facadeView.dataList);
                    // With no button checked the id is -1, and switchTab matches no tab.
                    facadeView.switchTab(facadeView.radioGroup.getCheckedRadioButtonId());
                }
                break;
        }
    }
}
