package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.DoctorListResponse;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

/**
 * The {@link com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback}'s implementation,
 * it will be receive the required parameters when the server request is successful.
 */
class CooperationDoctorListResponseCallback implements ResponseDispatcher.ResponseCallback {

    private final CooperationDoctorListCallback parent;

    /**
     * The constructor, for make the {@link com.mirelor.askdoctor.main.CooperationDoctorListCallback}'
     * parent synchronous
     *
     * @param parent_ the parent
     */
    CooperationDoctorListResponseCallback(CooperationDoctorListCallback parent_) {
        this.parent = parent_;
    }

    @Override
    public void error(int code, String error) {

        ToastUtils.ToastMessage(parent.activity, error);

    }

    @Override
    public void success(String result) {
        DoctorListResponse list = null;

        list = parent.activity.gson.fromJson(result, DoctorListResponse.class);

        // A null parse result ends here without touching the list or the page counter.
        if (list == null) {
            return;
        }

        // decided show the result or that there is no data, return.
        if (list.getList().isEmpty()) {
            // An empty page shows the no-data tip when the list is empty, otherwise a no-more-data
            // toast. Page stays as it was.
            if (parent.activity.adapter.getCount() == 0) {
                parent.activity.noDataTip.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.ToastMessage(parent.activity, R.string.no_more_data);
            }

        } else {
            // Page advances only for non-empty pages. Reaching 1 marks the first page, which
            // replaces the list and is the only page cached.
            parent.activity.page++;
            // show the data, and write to the cache.
            if (parent.activity.page == 1) {
                parent.activity.adapter.clearData();
                parent.activity.cacheUtils.writeCacheString(result, parent.activity.cacheKey);
            }

            parent.activity.adapter.addDatas(list.getList());
        }

    }
}
