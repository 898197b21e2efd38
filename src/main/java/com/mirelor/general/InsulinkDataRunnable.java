/*
 * When run while an activity is current, opens screen 25014 through ActivityLauncher and passes
 * the fragment's cached Insulink uuid under the "uuid" key. If InsulinkDataActivity.isCreate()
 * returns true, it only logs and returns.
 */
package com.mirelor.general;

import android.os.Bundle;
import android.util.Log;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.insulink1.InsulinkDataActivity;

class InsulinkDataRunnable implements Runnable {
    final RecordFragment fragment;

    InsulinkDataRunnable(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no current activity, the run changes nothing.
        if (AppManager.getAppManager().currentActivity() != null) {
            if (InsulinkDataActivity.isCreate()) {
                Log.e("fragemnt", "2813 - InsulinkDataActivity.isCreate()");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uuid",fragment.insulinkCache.getUuid());
            ActivityLauncher.getInstance(fragment.context).showActivity(25014, bundle);
        }
    }
}
