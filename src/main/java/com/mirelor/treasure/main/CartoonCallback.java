/*
 * Handles the comic list response for its fragment by parsing the "d" object into list content and
 * updating the fragment's shared loading, page and loaded fields and its views. Both callbacks
 * clear loading and end the pull-to-refresh gesture. onSuccess also advances the page counter,
 * fills the adapter and chooses which pull directions stay enabled.
 */
package com.mirelor.treasure.main;

import android.util.Log;
import android.view.View;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画列表网络请求回调
 */
class CartoonCallback implements JsonResponseListener<JSONObject> {
    final TreasureCartoonFragment cartoonFragment;

    CartoonCallback(TreasureCartoonFragment cartoonFragment) {
        this.cartoonFragment = cartoonFragment;
    }

    @Override
    public void onError(String error) {
        // Reset before the detached check, so it is cleared on every error path.
        cartoonFragment.loading = false;
        cartoonFragment.progressLayout.setVisibility(View.GONE);
        cartoonFragment.listView.onRefreshComplete();
        // getActivity returns null once the fragment is detached, and the toast needs a context.
        if(cartoonFragment.getActivity() == null){
            return;
        }
        ToastUtils.ToastMessage(cartoonFragment.getActivity(),error);
    }

    @Override
    public void onSuccess(JSONObject respond) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If "d" is missing or not an object, the exception is logged and the empty JSONObject
            // created above is parsed instead.
            jsonObject = respond.getJSONObject("d");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        cartoonFragment.loading = false;
        if (respond != null) {
            TreasureContent mContent = TreasureContent.fromObject(jsonObject);
            ArrayList<TreasureBean> list = mContent.getBeanArrayList();
            for (TreasureBean treasureBean : list) {
                Log.i("Cartoon", treasureBean.getSubject());
            }
            // Incremented before the check, so the counter counts responses received: starting
            // from 0, the first response makes it 1 and clears the old rows, and the next makes it
            // 2 and keeps them.
            cartoonFragment.page++;
            if (cartoonFragment.page == 1) {
                cartoonFragment.adapter.getList().clear();
            }
            cartoonFragment.adapter.setTreasureContent(mContent);
            cartoonFragment.listView.onRefreshComplete();
            // With more pages, pull-up loading is enabled alongside pull-down refresh; on the last
            // page only pull-down refresh remains.
            if (mContent.isMore()) {
                cartoonFragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                cartoonFragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Only the first successful load swaps the progress layout for the list.
            if(!cartoonFragment.loaded){
                cartoonFragment.loaded = true;
                cartoonFragment.listView.setVisibility(View.VISIBLE);
                cartoonFragment.progressLayout.setVisibility(View.GONE);
            }
            cartoonFragment.adapter.notifyDataSetChanged();
        }
    }

}
