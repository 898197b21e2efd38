/*
 * Applies a time point picked in the comparison screen's popup. A choice equal to the current one
 * is ignored. Otherwise the activity's time point and views are updated, the record's time point
 * is saved through ModelDataDao, and sync event 5012 is sent for the active user. It reaches the
 * activity through the click listener that created it, and that activity's testData must be
 * non-null.
 */
package com.mirelor.data.test;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.sync.SyncEvents;

class TimePointSelectedHandler implements TimePointPopup.OnSelectedListener {
    final TimePointClickListener clickListener;
    TimePointSelectedHandler(TimePointClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public void onSelected(TimePoint timePoint) {
        if(timePoint == clickListener.activity.timePoint){
            return;
        }
        // Must be assigned before updateTimePointViews, which reads activity.timePoint.
        clickListener.activity.timePoint = timePoint;
        clickListener.activity.updateTimePointViews();

        // The record takes the new time point before the database update, so the stored row
        // matches the views.
        clickListener.activity.testData.setTimePoint(clickListener.activity.timePoint);
        ModelDataDao.getInstance(clickListener.activity.getBaseContext()).updateData(clickListener.activity.testData,true);

        //action监测数据时间点修改 后服务器的数据 进行同步
        SyncEvents.sendSyncEvent(clickListener.activity, 5012,clickListener.activity.appContext.getActiveUser().getSn(), true, false);
    }
}
