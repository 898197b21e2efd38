/*
 * Lists one category's articles by reusing the search layout with its search box hidden. loadData
 * builds each request from catId and the page counter and passes the reply to
 * CommonSenseListCallback. Handler message 10 hides the progress bar. The loading flag stops a
 * second request from starting while one is out; loadData only sets it, so clearing it is up to
 * whoever handles the reply.
 */
package com.mirelor.treasure.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

/**
 * The articles of one common-sense category ("cid"), 10 a page from TreasureApiUrls.getTreasure.
 * page counts the pages loaded; a pull down starts again from page 1.
 */
public class CommonSenseList extends BaseActivity {
    PullToRefreshListView listView;
    TreasureAdapter adapter;
    /**
     * True from the moment a request is sent; while it stays true, loadData returns at once,
     * refreshes included.
     */
    boolean loading = false;
    /**
     * Counts the pages already loaded; each request asks for page + 1, so 0 means the next request
     * fetches page 1.
     */
    int page = 0;
    private String catId;
    private ProgressBar progressBar;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_activity_treasure_search_layout);
        catId = getIntent().getStringExtra("cid");
        setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.treasure_search_view).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.treasure_search_loading_progress);
        listView = (PullToRefreshListView) findViewById(R.id.treasure_search_listview);
        adapter = new TreasureAdapter(this, false, null);
        listView.setAdapter(adapter);
        // With only pull from start enabled, a gesture reaches onPullDownToRefresh; the pull-up
        // branch runs only if the mode also allows pulling from the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                TreasureBean bean = (TreasureBean) parent.getItemAtPosition(position);
                // Positions that hold no bean return null, and the tap is ignored.
                if (bean == null) return;
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", bean);
                bundle.putString("from", "knowledge");
                bundle.putString("url", String.format(TreasureApiUrls.TREASURE_CONTENT_NEW, bean.getId()));
                // Unlike the collect and carousel taps, this opens screen 12004 without asking for
                // a result.
                com.mirelor.main.route.ActivityRouter.getInstance(CommonSenseList.this).showActivity(12004, bundle);
            }
        });
        loadData(true);
    }

    final void loadData(boolean refresh) {
        if (loading) return;
        // With no active user, no request is sent and loading stays false.
        if (((AppContext) getApplicationContext()).getActiveUser() == null) return;
        if (refresh) {
            // A refresh resets the counter before the request, so a pull down after three loaded
            // pages asks for page 1 again.
            page = 0;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", String.valueOf(catId));
        params.put("page", String.valueOf(page + 1));
        // Ten articles per page are requested through "pre".
        params.put("pre", String.valueOf(10));
        VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.getTreasure, params, true, new CommonSenseListCallback(this));
        loading = true;
    }
}
