/*
 * Searches articles by keyword and is meant to list the results in a pull-to-refresh list.
 * onCreate wires the search box, the list's refresh and item clicks to separate listener classes
 * that receive this activity. requestSearch sends one paged request at a time through
 * VolleyNetClient and hands the reply to SearchResultLoadCallback. onActivityResult copies read
 * and save counts back from a screen started with REQUEST_1. onStop cancels requests under the
 * same URL key the search uses.
 */
package com.mirelor.doctor.information.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.information.bean.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity class that searching article.
 */
public class DoctorSearchInfoActivity extends BaseActivity {

    /** TAG */
    private final String searchTag = "Search";
    /** Search input EditText */
    EditText searchInput;
    /** ListView */
    PullToRefreshListView listView;
    /** Loading progress */
    ProgressBar loadingBar;
    /** Remember activity reference. */
    Context context;
    /** All articles */
    List<Article> articles;
    /** Adapter of articles */
    ArticleListAdapter adapter;
    /** Remember request is running or not */
    boolean requesting = false;
    boolean pending = false;
    /** Current page number */
    int pageNumber = 0;

    /**
     * This method use to hide keyboard
     */
	final void hideKeyboard() {
		// peekDecorView does not create a decor view, so it returns null before the window has
		// one; there is then no keyboard to hide.
		View decorView = this.getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The window token tells the input method which window's keyboard to dismiss; flag 0
			// requests no special hide behaviour.
			inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

    /**
     * Requesting search result
     * @param key searching key words
     */
	final void requestSearch(String key) {
        // Only one search may be in flight: while requesting is true, further calls are dropped,
        // not queued. This class sets the flag after issuing a request and does not clear it
        // itself.
        if(requesting){
            return;
        }

        AppContext appContext = (AppContext) context.getApplicationContext();

        // Without an active user no request is sent, and requesting stays false, so a later call
        // can try again.
        if (appContext.getActiveUser() == null) {
           return;
        }

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", "1001");
        params.put("pre", String.valueOf(10));
        params.put("key", key);
        // The server page is one-based: with pageNumber 0 the request asks for page "1".
        params.put("page", String.valueOf(pageNumber + 1));

        SearchResultLoadCallback callback ;
        callback = new SearchResultLoadCallback(this);

        // The request is keyed by ApiUrls.GET_SEARCH_LIST, the same key onStop passes to
        // cancelRequest.
        VolleyNetClient.getClient(this.context).requestJsonDataNew(ApiUrls.GET_SEARCH_LIST, params, true,callback);
        requesting = true;
    }

    /**
     * Requesting code.
     */
    public static final int REQUEST_1 = 10;

    /**
     * When requesting another activity result.
     * @param requestCode Requesting code.
     * @param resultCode Result code.
     * @param data Anything transferred back to this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only replies to REQUEST_1 that carry an Intent are handled; a screen closed without
        // result data is ignored.
        if (requestCode == REQUEST_1 && data != null) {
            Article returned = data.getExtras().getParcelable("bean");
            if (returned != null) {
                // Every article with a matching id is updated, not just the first. getId() must be
                // non-null for each article, or equals throws a NullPointerException.
                for (Article article : articles) {
                    if (article.getId().equals(returned.getId())) {
                        article.setReadNum(returned.getReadNum());
                        article.setSaveNum(returned.getSaveNum());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * context and the empty articles list are set before any listener is attached, so callbacks
     * never see them null; pull gestures start disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_activity_treasure_search_layout);
        setTitle(getResources().getString(R.string.treasure_search));
        context = this;
        articles = new ArrayList<Article>();
        loadingBar = (ProgressBar) findViewById(R.id.treasure_search_loading_progress);
        searchInput = (EditText) findViewById(R.id.treasure_search_view);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        listView = (PullToRefreshListView) findViewById(R.id.treasure_search_listview);
        listView.setOnRefreshListener(new SearchPullToRefreshListener(this));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
	}

    /**
     * Stop request data when activity is stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the URL key used in requestSearch, so a search still running when the screen
        // stops is dropped.
        VolleyNetClient.getClient(this.context).cancelRequest(ApiUrls.GET_SEARCH_LIST);
    }
}
