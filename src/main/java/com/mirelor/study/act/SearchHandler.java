/*
 * Applies search UI updates for the search activity on the handler's thread, keyed by message
 * code. Code 0 hides the progress indicator, code 1 shows it with the "search running" text, and
 * code 2 ends the refresh state of the result list. Other codes do nothing. Each step is skipped
 * when its manager or view is null.
 */
package com.mirelor.study.act;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;

class SearchHandler extends Handler {
    final com.mirelor.study.act.StudySearchActivity activity;

    SearchHandler(com.mirelor.study.act.StudySearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (null != activity.appStateManager)
                    activity.appStateManager.dismiss();
                break;
            case 1:
                if (null != activity.appStateManager) {
                    activity.appStateManager.show(activity.activity, activity.getResources().getString(R.string.search_running));
                }
                break;
            case 2:
                if (null != activity.resultListView) {
                    activity.resultListView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
