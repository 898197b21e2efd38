/*
 * Deletes the injection pen at the given list position. The pen is marked deleted and modified
 * with a seconds timestamp, saved, and dropped from the adapter list. A sync is then started for
 * the active user, the dialog closes, UI event 68 is broadcast and the sync summary is refreshed.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.sync.SyncEvents;

/**
 * 删除注入笔
 */
class InsulinkDeleteListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final int position;
    final Dialog dialog;

    InsulinkDeleteListener(ConnectInsulinkListActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ModelInsulink insulink;
        insulink = activity.adapter.getList().get(position);
        // The record stays in the database with its deleted flag set; only the in-memory list
        // entry is removed.
        insulink.setDeleted(true);
        insulink.setModified(true);
        // The modify time is in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        insulink.setModifyTime(System.currentTimeMillis() / 1000);
        InsulinkRecordDao.getInstance(activity.context).updateModelInsulink(insulink);
        activity.adapter.getList().remove(position);
        activity.accountList.notifyChange();
        AppContext appContext = (AppContext) activity.getApplicationContext();
        SyncEvents.sendSyncEvent(activity.context, 4, appContext.getActiveUser().getSn(), true, false);
        dialog.dismiss();

        UIBroadcastReceiver.sendBroadcast(activity.appContext, 68, null);
        activity.refreshSyncSummary();
    }
}
