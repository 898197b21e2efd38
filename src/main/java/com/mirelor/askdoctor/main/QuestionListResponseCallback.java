/*
 * Applies one page of the question list to QuestionListFragment. The fragment's pageIndex counts
 * responses, and the first page clears the adapter and caches the reply by the fragment's type. An
 * empty page shows the empty tip. Otherwise, timestamps in the result update the tabs, the items
 * are appended, and the first load reveals the list.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.QuestionListResult;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

/**
 * A {@link com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback}'s implementation,
 * it will receive the response from {@link com.mirelor.common.net.request.JsonResponseListener#onSuccess(Object) JsonResponseListener.onSuccess}.
 * and deal with the data.
 */
class QuestionListResponseCallback implements ResponseDispatcher.ResponseCallback {

    private final QuestionListLoadCallback parent;

    /**
     * The constructor, to make the parent class's instance synchronous
     *
     * @param parent the parent's instance
     */
    QuestionListResponseCallback(QuestionListLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int code, String error) {

        ToastUtils.ToastMessage(parent.fragment.getActivity(), error);

    }

    @Override
    public void success(String result) {

        // analysis the data
        parent.fragment.pageIndex++;

        // pageIndex rises before parsing: starting from 0, the first reply makes it 1 and takes
        // the first-page branch, and the next makes it 2.
        QuestionListResult list = null;

        try {
            list = parent.fragment.gson.fromJson(result, QuestionListResult.class);
        } catch (Exception e) {
            Logger.printThrowable(e);
            return;
        }

        // The clear and the cache write happen even if this first page then turns out empty.
        if (parent.fragment.pageIndex == 1) {
            parent.fragment.adapter.clearData();

            // write to the cache
            if (parent.fragment.cacheFile != null) {
                parent.fragment.cacheFile.writeCacheString(result, CacheType.getCacheTypeById(parent.fragment.type));
            }

        }

        // check the data and decided show the result or that there is no data, return
        if (list != null && list.getList().isEmpty()) {

            // The empty tip shows only when no rows are displayed; an empty later page keeps the
            // existing rows and just returns. Type 3 also gets a short no-search-result toast.
            if (parent.fragment.adapter.getCount() == 0) {
                parent.fragment.emptyTipView.setVisibility(View.VISIBLE);

                if (parent.fragment.type == 3) {
                    com.mirelor.common.ui.views.ToastUtils.showToast(parent.fragment.appContext, parent.fragment.getString(R.string.no_search_result), com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
                }
            }
            return;
        }

        // update the tab button what needed
        long last = 0;
        // Defaults of 0 mean a null list skips every tab update, since each needs a value above 0.
        long askedLast = 0;
        long commLast = 0;
        if (list != null) {
            last = list.getLast();
            askedLast = list.getMyQuestionLT();
            commLast = list.getMyCommentLT();
        }

        Log.e(parent.fragment.simpleClassName, "last = " + last + ", askedLast = " + askedLast + ", commLast = " + commLast + ", cur = " + System.currentTimeMillis() / 1000);

        // Type 0 reports last to the main header; type 1 reports the asked and comment timestamps
        // separately, so either or both may fire.
        if (parent.fragment.type == 0 && last > 0) {
            if (parent.fragment.tabListener != null) {
                parent.fragment.tabListener.showMainHead(last);
            }
        }
        if (parent.fragment.type == 1 && askedLast > 0) {
            if (parent.fragment.tabListener != null) {
                parent.fragment.tabListener.showAskTab(askedLast);
            }
        }
        if (parent.fragment.type == 1 && commLast > 0) {
            if (parent.fragment.tabListener != null) {
                parent.fragment.tabListener.showCommTab(commLast);
            }
        }

        // show the data, and dismiss the progressBar and show the listView
        if (list != null) {
            // refresh comes from the load callback and tells the adapter whether this load was a
            // refresh.
            parent.fragment.adapter.addItems(list.getList(), parent.refresh);

            Log.d(parent.fragment.simpleClassName, "result:" + list.toString());

        }

        // dataLoaded makes the progress-bar-to-list switch happen once, on the first reply that
        // gets past the empty check.
        if (!parent.fragment.dataLoaded) {
            parent.fragment.dataLoaded = true;
            parent.fragment.progressBar.setVisibility(View.GONE);
            parent.fragment.listView.setVisibility(View.VISIBLE);
        }

    }
}
