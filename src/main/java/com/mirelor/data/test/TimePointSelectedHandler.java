package com.mirelor.data.test;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.sync.SyncEvents;

/**
 * Applies a picked time point to the compare screen's test record, then stores it and syncs it.
 */
class TimePointSelectedHandler implements TimePointPopup.OnSelectedListener {
    final TimePointClickListener activity1;
    TimePointSelectedHandler(TimePointClickListener timepointclicklistener) {
        super();
        activity1 = timepointclicklistener;
    }

    @Override
    public void onSelected(TimePoint timePoint) {
        // Reselecting the current point returns early, so it causes no database write or sync
        // event.
        if(timePoint == activity1.activity.timePoint){
            return;
        }
        // Must be assigned before registerBroadcast, which reads activity.timePoint.
        activity1.activity.timePoint = timePoint;
        activity1.activity.registerBroadcast();

        // Requires testData to be non-null when a point is picked.
        activity1.activity.testData.setTimePoint(activity1.activity.timePoint);
        ModelDataDao.getInstance(activity1.activity.getBaseContext()).updateData(activity1.activity.testData,true);

        //action监测数据时间点修改 后服务器的数据 进行同步
        SyncEvents.sendSyncEvent(activity1.activity, 5012,activity1.activity.appContext.getActiveUser().getSn(), true, false);
    }
}
