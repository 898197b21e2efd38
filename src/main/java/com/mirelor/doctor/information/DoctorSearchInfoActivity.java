/*
 * Searches the knowledge list by keyword. SearchEditorActionListener starts a search from the
 * input box, search sends a paged request of ten rows, and SearchResultCallback fills the adapter
 * and updates page, requesting and hasResults. The requesting flag allows only one request at a
 * time. onStop cancels any pending search request.
 */
package com.mirelor.doctor.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

public class DoctorSearchInfoActivity extends BaseActivity {

    EditText searchInput;
    PullToRefreshListView resultList;
    TreasureAdapter adapter;
    ProgressBar loadingBar;
    Context context;

    /**
     * True from sending a request until SearchResultCallback gets a reply or an error.
     */
    boolean requesting = false;
    boolean hasResults = false;
    int page = 0;

    final void hideKeyboard() {
        //隐藏键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * hasNew resets page so the request asks for page 1. Otherwise it asks for the page after the
     * last one that returned results.
     */
    final void search(String key, boolean hasNew) {

        if (requesting) {
            return;
        }

        User user = ((AppContext)context.getApplicationContext()).getActiveUser();

        if (user == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();

        if (hasNew) {
            page = 0;
        }

        params.put("per", String.valueOf(10));
        params.put("page", String.valueOf(page + 1));
        params.put("cid", String.valueOf(1));
        params.put("key", key);

        VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.searchKnowledge, params, true, new SearchResultCallback(this));

        requesting = true;

    }

    private final String searchTag = "Search";

    /**
     * Errors are swallowed so a call before onCreate has set up the views does nothing instead of
     * crashing.
     */
    public void clearView() {

        try {
            searchInput.setText("");
            this.adapter.clearOld();
            adapter.notifyDataSetChanged();
            page = 0;
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_activity_treasure_search_layout);
        setTitle(getResources().getString(R.string.treasure_search));

        context = this;

        loadingBar = (ProgressBar)findViewById(R.id.treasure_search_loading_progress);

        searchInput = (EditText)findViewById(R.id.treasure_search_view);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        resultList = (PullToRefreshListView)findViewById(R.id.treasure_search_listview);
        resultList.setOnRefreshListener(new SearchRefreshListener(this));

        adapter = new TreasureAdapter(context, false, null);
        // Loading more is off until a response reports further pages and SearchResultCallback
        // turns on PULL_FROM_END.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchItemClickListener(this));

    }

    @Override
    public void onStop() {
        super.onStop();
        // The search URL is the tag here, so any pending search reply is dropped once the activity
        // stops.
        VolleyNetClient.getClient(this).cancelRequest(TreasureApiUrls.searchKnowledge);
    }
}
