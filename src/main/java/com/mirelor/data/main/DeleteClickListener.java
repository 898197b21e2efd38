/*
 * Handles the confirm button of a delete in DataOperationActivity. It deletes the shown record
 * from the database. Only when at least one row is removed does it drop the record from the user's
 * recently used list stored as JSON, return a delete result to the caller, close the screen and
 * send a sync event. A failed delete only shows a toast.
 */
package com.mirelor.data.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.sync.SyncEvents;
import com.google.gson.Gson;

import java.util.ArrayList;

class DeleteClickListener implements NetworkUtils.RightButtonListener {
    final DataOperationActivity activity;

    DeleteClickListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View v) {
        this.activity.modelData.markModify();
        if(this.activity.dataDb.deleteData(this.activity.modelData, !this.activity.isFromOperation) > 0L) {
            Gson gson = new Gson();
            // The recent list is stored per active user serial, and ArrayList.remove relies on
            // ModelData's equals to find the deleted record in it.
            ArrayList modelDataList = (ArrayList)gson.fromJson(AppSettings.getInstance(this.activity.getApplicationContext()).getRecentlyData(this.activity.appContext.getActiveUser().getSn()), new ModelDataListToken(this).getType());
            if(modelDataList != null && modelDataList.size() > 0) {
                modelDataList.remove(this.activity.modelData);
            }

            AppSettings.getInstance(this.activity.appContext).setRecentlyData(this.activity.appContext.getActiveUser().getSn(), gson.toJson(modelDataList));
            Toast.makeText(this.activity, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("data_action", DataAction.DATA_ACTION_DELETE.getActionId());
            intent.putExtra("data", this.activity.modelData);
            // setResult has to run before finish for the caller to receive the delete action
            // together with the record.
            this.activity.setResult(Activity.RESULT_CANCELED, intent);
            if(this.activity.isFromTest) {
                this.activity.finishRelatedActivities();
            }

            this.activity.finish();
            SyncEvents.sendSyncEvent(this.activity, 5012, this.activity.appContext.getActiveUser().getSn(), true, false);
        } else {
            Toast.makeText(this.activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }

    }
}
