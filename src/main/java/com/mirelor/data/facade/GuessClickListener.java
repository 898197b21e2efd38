/*
 * On click, logs an analytics event and asks DataModule to show activity 5005. It then requests
 * DataUrls.GET_GUESS_CONFIG with no parameters and passes the response to a GuessCallback built
 * around this listener.
 */
package com.mirelor.data.facade;

import android.content.Context;
import android.view.View;

import com.mirelor.common.keys.EventIds;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.main.DataUrls;
import com.umeng.analytics.MobclickAgent;

class GuessClickListener implements View.OnClickListener {
    final DataFacadeView facadeView;
    final Context context;

    GuessClickListener(DataFacadeView facadeView, Context context) {
        this.facadeView = facadeView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(facadeView.getContext(), EventIds.GUESS);
        DataModule.getInstance(context).showActivity(5005);

        VolleyNetClient.getClient(context).requestJsonData(DataUrls.GET_GUESS_CONFIG, null, new GuessCallback(this));
    }
}
