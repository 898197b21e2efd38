/*
 * Shows the active user's favorited treasure items for one category in a pull-to-refresh list.
 * onCreateView fills a retained adapter from the disk cache, keyed by category and the user's
 * serial number, and starts the refresh header. onResume calls loadData(true), which posts a
 * page-1 request for up to 100 items to CollectCallback and sets the loading flag; nothing in this
 * class clears that flag. updateChange folds one item's saved state into the list without a new
 * request, and switches between the list and the empty-state text.
 */
package com.mirelor.treasure.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureCollectFragment extends DNUFragmentBase {
    TreasureAdapter adapter;
    DiskCacheManager cacheStore;
    private AppContext appContext;
    RelativeLayout progressLayout;
    private ImageView progressImage;
    User user;
    PullToRefreshListView listView;
    TextView emptyView;
    /**
     * Category id sent as "cid" and used in the cache key, so it must be set before onCreateView
     * reads the cache.
     */
    String catId;
    private final String tag = "Collect";
    boolean loading = false;
    boolean dataLoaded = false;
    /**
     * Starts at 0; only a refresh sets it, to 1, and nothing in this class advances it.
     */
    int page = 0;
    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * Returns without a request while one is outstanding or no user is logged in, so repeated
     * resumes don't stack requests.
     */
    final void loadData(boolean isRefresh) {
        if (loading) return;
        if (user == null) return;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("per",String.valueOf(100));
        params.put("cid",String.valueOf(this.catId));
        if (isRefresh) {
            page = 1;
        }
        params.put("page",String.valueOf(this.page));

        VolleyNetClient.getClient(appContext).requestJsonDataWithoutCache(TreasureApiUrls.favorKnowledge,params,true,
                new CollectCallback(TreasureCollectFragment.this)
        );
        // Set only after the request has been issued, and only on the path that reaches it.
        loading = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_treasure_collect,container,false);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.treasure_collect_progress_layout_id);
        this.progressImage = (ImageView) rootView.findViewById(R.id.treasure_collect_progress_image_id);
        this.progressImage.setImageResource(R.drawable.loading);
        appContext = (AppContext) getActivity().getApplicationContext();
        AnimationDrawable animationDrawable = (AnimationDrawable) this.progressImage.getDrawable();
        animationDrawable.start();
        /**
         * 获取缓存实例
         */
        cacheStore = DiskCacheManager.getInstance(getActivity());
        user = appContext.getActiveUser();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.treasure_collect_listview);
        listView.setOnRefreshListener(new CollectRefreshListener(this));
        // The adapter is a field, so it outlives a destroyed view; only the first view creation
        // reads the cache and triggers the refresh.
        if (adapter == null) {
            adapter = new TreasureAdapter(getActivity(),false,null);
            String cache = cacheStore.readCacheString(CacheType.TreasureFav,catId,user.getSn());
            try {
                // A cached string that doesn't parse as JSON is logged and the screen continues
                // with an empty adapter.
                TreasureContent content = TreasureContent.fromObject(new JSONObject(cache));
                adapter.setTreasureContent(content);
                listView.setAdapter(adapter);
                progressLayout.setVisibility(View.GONE);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            // Online, the refresh header is shown; offline, only a toast appears, and the cached
            // rows, if any, stay visible.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                listView.setRefreshing(true);
                listView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                ToastUtils.ToastMessage(getActivity(),getResources().getString(R.string.network_not_connected_tips));
            }
            listView.setRefreshing(true);
        }
        // Runs on every path, so the progress layout is hidden by the time the view is returned.
        listView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        // Attaches the adapter again so that a recreated view gets the retained adapter.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectItemClickListener(this));

        emptyView = (TextView) rootView.findViewById(R.id.treasure_collect_none);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from page 1 on every resume unless a request is still outstanding.
        if (!loading) loadData(true);
    }

    public void updateChange(TreasureBean bean) {
        // Ignored while a request is outstanding, and also when there is no adapter or list yet.
        if (loading) return;
        if (adapter==null) return;
        ArrayList<TreasureBean> beans = adapter.getList();
        if (beans==null) return;
        int len = beans.size();
        int ix = -1;
        // Scans the whole list and keeps the index of the last item whose id matches.
        for (int i=0;i<len;i++) {
            TreasureBean treasureBean = beans.get(i);
            if (treasureBean.getId().equals(bean.getId())) {
                ix = i;
            }
        }
        if (ix>=0) {
            // An unsaved item is taken out of the list. A saved item that is already present moves
            // to the top, so the most recent favorite is shown first.
            if (!bean.isSave()) {
              adapter.getList().remove(bean);
            } else {
                adapter.getList().remove(ix);
                adapter.getList().add(0,bean);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A newly saved item that is not in the list is inserted at the top. An unsaved item
            // that is not in the list leaves everything unchanged.
            if (bean.isSave()) {
                adapter.getList().add(0,bean);
                adapter.notifyDataSetChanged();
            }
        }
        // For example, removing the only remaining item leaves a size of 0, which hides the list
        // and shows emptyView.
        if (adapter.getList().size()==0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
