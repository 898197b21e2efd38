/*
 * Activity that searches treasure knowledge by keyword and shows results in a pull-to-refresh list
 * that can load further pages. onCreate wires the editor, refresh and item-click listeners. search
 * posts page+1 with category 1 and sets loading, and TreasureSearchCallback clears loading,
 * advances page and decides whether pulling for more is allowed. onStop cancels any outstanding
 * request by its URL.
 */
package com.mirelor.treasure.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

public class TreasureSearch extends BaseActivity {
    boolean loading = false;
    boolean hasResults = false;
    int page = 0;

    PullToRefreshListView resultList;
    com.mirelor.treasure.adapter.TreasureAdapter adapter;
    ProgressBar loadingBar;
    EditText searchInput;
    Context context;

    private final String tag = "Search";

    /**
     * peekDecorView returns null before the window's decor exists, in which case nothing is
     * hidden.
     */
    final void hideKeyboard() {
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A refresh resets page to 0, so the request asks for page 1. For example, after two
     * successful pages, page is 2 and the next call asks for page 3.
     */
    final void search(String keyword, boolean refresh) {
        if (loading) return;
        AppContext appContext = (AppContext) context.getApplicationContext();
        User user = appContext.getActiveUser();
        if (user == null) return;
        HashMap<String, String> params = new HashMap<String, String>();
        if (refresh) {
            page = 0;
        }

        params.put("per", String.valueOf(10));
        // The category is fixed at 1 here, whereas the fragment form sends its own catId.
        params.put("cid", String.valueOf(1));
        params.put("page", String.valueOf(page + 1));
        params.put("key", keyword);

        Log.i(tag, "Page:" + (page + 1));
        VolleyNetClient.getClient(context).requestJsonDataNew(TreasureApiUrls.searchKnowledge, params, true,
                new TreasureSearchCallback(this)
        );
        loading = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_activity_treasure_search_layout);
        setTitle(getResources().getString(R.string.treasure_search));
        hideKeyboard();
        context = this;

        loadingBar = (ProgressBar) findViewById(R.id.treasure_search_loading_progress);
        searchInput = (EditText) findViewById(R.id.treasure_search_view);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        resultList = (PullToRefreshListView) findViewById(R.id.treasure_search_listview);
        resultList.setOnRefreshListener(new SearchActivityRefreshListener(this));

        adapter = new TreasureAdapter(context,false,null);
        // Pulling stays off until the callback reports that more results exist.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchActivityItemClickListener(this));

    }
    @Override
    public void onStop(){
        super.onStop();
        // Cancels by the search URL, so a response that would arrive after the activity stops is
        // dropped.
        VolleyNetClient.getClient(context).cancelRequest(TreasureApiUrls.searchKnowledge);

    }

}
