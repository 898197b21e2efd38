/*
 * Records the click with MobclickAgent before any navigation, then passes a bundle with one key to
 * DataModule's launcher.
 */
package com.mirelor.data.facade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirelor.data.activity.DataModule;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the meter test (5002) in manual-test mode.
 */
class AddTestingClickListener implements View.OnClickListener {
    final DataFacadeView facadeView;
    /**
     * Used for the analytics event and for looking up DataModule. facadeView is held but not read
     * here.
     */
    final Context context;

    AddTestingClickListener(DataFacadeView facadeView, Context context) {
        this.facadeView = facadeView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(context, "c253");
        Bundle bundle = new Bundle();
        // This key string must match the one the opened screen reads.
        bundle.putBoolean("manual_test", true);
        DataModule.getInstance(context).showActivity(5002, bundle);
    }
}
