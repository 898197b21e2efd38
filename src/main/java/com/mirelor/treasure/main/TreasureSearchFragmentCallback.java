/*
 * Applies a search-result page to its fragment. Both callbacks clear loading, end the refresh
 * gesture and swap the loading bar for the result list. onSuccess also hides the keyboard, passes
 * the content to the adapter, advances page and sets hasResults.
 */
package com.mirelor.treasure.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索知识类文章结果回调
 */
class TreasureSearchFragmentCallback implements JsonResponseListener<JSONObject> {
    final TreasureSearchFragment searchFragment;

    TreasureSearchFragmentCallback(TreasureSearchFragment treasureSearchFragment) {
        this.searchFragment = treasureSearchFragment;
    }

    @Override
    public void onError(String error) {
        this.searchFragment.loading = false;
        this.searchFragment.resultList.onRefreshComplete();
        this.searchFragment.resultList.setVisibility(View.VISIBLE);
        this.searchFragment.loadingBar.setVisibility(View.GONE);
        // The toast needs a context, so it is skipped when context is null; the view changes above
        // still run.
        if(this.searchFragment.context == null){
            return;
        }
        ToastUtils.ToastMessage(this.searchFragment.context,error);
    }

    @Override
    public void onSuccess(JSONObject respond) {
        Log.e("搜索知识类文章列表",respond.toString());
        searchFragment.loading = false;
        if (respond != null) {
            searchFragment.hideKeyboard();
            TreasureContent mContent = TreasureContent.fromObject(respond);
            searchFragment.adapter.setTreasureContent(mContent);
            searchFragment.resultList.onRefreshComplete();
            // A non-empty page keeps pull-up enabled to fetch the next one; an empty page disables
            // pulling, so no further page is requested by gesture.
            if (mContent.getBeanArrayList().size() > 0) {
                searchFragment.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                searchFragment.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            searchFragment.page++;
            searchFragment.resultList.setVisibility(View.VISIBLE);
            searchFragment.loadingBar.setVisibility(View.GONE);
            ArrayList<TreasureBean> list = mContent.getBeanArrayList();
            // hasResults is decided by this page alone: rows set it true, while an empty or null
            // list sets it false and shows the no-results toast.
            if (list != null && list.size() > 0) {
                searchFragment.hasResults = true;
            } else {
                ToastUtils.ToastMessage(searchFragment.context,searchFragment.getResources().getString(R.string.treasure_search_result));
                searchFragment.hasResults = false;
            }
        }
    }
}
