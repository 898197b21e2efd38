package com.mirelor.data.facade;

import android.os.Bundle;
import android.view.View;

import com.mirelor.data.activity.DataModule;
import com.umeng.analytics.MobclickAgent;

/**
 * A tap on the value ring opens the add-data screen (5001) for the app's current account.
 */
class ValueClickListener implements View.OnClickListener {
    final DataFacadeView facadeView;

    ValueClickListener(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(facadeView.context, "c19");
        Bundle bundle = new Bundle();
        bundle.putString("currentSn", facadeView.appContext.getCurrentUserSn());
        DataModule.getInstance(facadeView.context).showActivity(5001, bundle);
    }
}
