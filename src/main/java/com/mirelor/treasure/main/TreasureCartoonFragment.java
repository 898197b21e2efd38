/*
 * Builds a pull-to-refresh cartoon list for the category given through setCatId. onCreateView
 * inflates the knowledge layout, starts the loading animation, attaches a TreasureAdapter and
 * triggers the first load. loadData sends a paged TreasureApiUrls.getTreasure request and hands
 * the answer to CartoonCallback, while the loading flag keeps a second request from starting.
 * setCatId has to be called before the view is created, because the first request is sent from
 * onCreateView.
 */
package com.mirelor.treasure.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

/**
 * 漫画列表: the cartoons of a category from TreasureApiUrls.getTreasure, shown as images by the
 * adapter's cartoon mode. page counts the pages loaded; a refresh asks for page 1 again.
 */
public class TreasureCartoonFragment extends DNUFragmentBase {
    TreasureAdapter adapter;
    PullToRefreshListView listView;
    RelativeLayout progressLayout;
    /**
     * Set once a request is sent; while it is true, loadData does nothing.
     */
    boolean loading = false;
    boolean loaded = false;
    /**
     * Number of pages already loaded; the next request asks for page + 1.
     */
    int page = 0;
    private String catId;

    public void setCatId(String catId) {
        this.catId = catId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_treasure_knowledge_layout, container, false);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.treasure_knowledge_progress_layout_id);
        ImageView progressImage = (ImageView) rootView.findViewById(R.id.treasure_knowledge_progress_image_id);
        progressImage.setImageResource(R.drawable.loading);
        ((AnimationDrawable) progressImage.getDrawable()).start();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.treasure_knowledge_listview);
        adapter = new TreasureAdapter(getActivity(), true, null);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });
        loadData(true);
        return rootView;
    }

    final void loadData(boolean refresh) {
        if (loading) return;
        // Needs the fragment to be attached, since the application context comes from getActivity.
        AppContext appContext = (AppContext) getActivity().getApplicationContext();
        // Without a logged-in user no request is made and loading stays false.
        if (appContext.getActiveUser() == null) return;
        if (refresh) {
            // Resetting to 0 makes the request ask for page 1; with page at 2, a pull-up asks for
            // page 3.
            page = 0;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", String.valueOf(catId));
        params.put("page", String.valueOf(page + 1));
        params.put("pre", String.valueOf(10));
        VolleyNetClient.getClient(appContext).requestJsonDataWithoutCache(TreasureApiUrls.getTreasure, params, true,
                new CartoonCallback(this));
        // Set after the request is queued, so any pull made before the flag is cleared returns at
        // the top.
        loading = true;
    }
}
