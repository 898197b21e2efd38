/*
 * Handles code 1001 from CommonSenseCallback on the handler's looper: dismisses the progress
 * dialog, then passes any summary list carried in obj to updateList.
 */
package com.mirelor.treasure.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.treasure.db.bean.TreasureSummary;

import java.util.ArrayList;

class CommonSenseHandler extends Handler{
    final CommonSenseMain commonSenseMain;
    CommonSenseHandler(CommonSenseMain commonSenseMain){
        this.commonSenseMain = commonSenseMain;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1001) {
            // Dismissal is skipped while the activity is finishing.
            if (commonSenseMain.progressDialog.isShowing() && !commonSenseMain.isFinishing()) {
                commonSenseMain.progressDialog.dismiss();
            }
            if (msg.obj != null) {
                ArrayList<TreasureSummary> array = (ArrayList<TreasureSummary>) msg.obj;
                commonSenseMain.updateList(array);
            }
        }
        super.handleMessage(msg);
    }
}
