/*
 * Keyword search hosted in a fragment. search sends page+1 along with the fragment's catId, and
 * sets loading until the callback responds. Nothing in this class advances page; only clearView
 * resets it, together with the input and the adapter. updateChange swaps a changed item in place,
 * and onStop cancels any outstanding search request.
 */
package com.mirelor.treasure.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment form of the search, limited to the category given through setCatId. Responses go to
 * TreasureSearchFragmentCallback.
 */
public class TreasureSearchFragment extends DNUFragmentBase{
    boolean loading = false;
    boolean hasResults = false;
    int page = 0;

    PullToRefreshListView resultList;
    com.mirelor.treasure.adapter.TreasureAdapter adapter;
    ProgressBar loadingBar;
    EditText searchInput;
    Context context;

    private final String tag = "Search";

    final void hideKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Unlike the activity form, there is no refresh flag: page 0 requests page 1, and only
     * clearView returns page to 0.
     */
    final void search(String keyword) {
        if (loading) return;
        AppContext appContext = (AppContext) context.getApplicationContext();
        User user = appContext.getActiveUser();
        if (user == null) return;
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("per", String.valueOf(10));
        params.put("page", String.valueOf(page + 1));
        params.put("key", keyword);
        params.put("cid",String.valueOf(this.catId));

        Log.i(tag, "Page:" + (page + 1));
        VolleyNetClient.getClient(context).requestJsonDataWithoutCache(TreasureApiUrls.searchKnowledge, params, true,
                new TreasureSearchFragmentCallback(TreasureSearchFragment.this)
        );
        loading = true;
    }
    
    /**
     * Any exception is swallowed, so calling this before onCreateView, while the views are still
     * null, leaves page unchanged.
     */
    public void clearView() {
        try {
            searchInput.setText("");
            adapter.clearOld();
            adapter.notifyDataSetChanged();
            page = 0;
        }catch(Exception ex){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.treasure_activity_treasure_search_layout,container,false);

        context = getActivity();

        loadingBar = (ProgressBar) rootView.findViewById(R.id.treasure_search_loading_progress);
        searchInput = (EditText) rootView.findViewById(R.id.treasure_search_view);
        searchInput.setOnEditorActionListener(new TreasureSearchEditorListener(this));

        resultList = (PullToRefreshListView) rootView.findViewById(R.id.treasure_search_listview);
        resultList.setOnRefreshListener(new SearchFragmentRefreshListener(this));

        adapter = new TreasureAdapter(context,false,null);
        // Paging by pull stays off until a response enables it.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchFragmentItemClickListener(this));

        return rootView;
    }

    @Override
    public void onStop(){
        super.onStop();
        VolleyNetClient.getClient(context).cancelRequest(TreasureApiUrls.searchKnowledge);

    }
    private String catId;

    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * Keeps the last index with a matching id and replaces that item at the same position. Unlike
     * the collect fragment, it neither removes unsaved items nor adds missing ones, and it is not
     * blocked by loading.
     */
    public void updateChange(TreasureBean bean) {
        if (adapter==null) return;
        ArrayList<TreasureBean> beans = adapter.getList();
        if (beans==null) return;
        int len = beans.size();
        int ix = -1;
        for (int i=0;i<len;i++) {
            TreasureBean treasureBean = beans.get(i);
            if (treasureBean.getId().equals(bean.getId())) {
                ix = i;
            }
        }
        if (ix>=0) {
            adapter.getList().remove(ix);
            adapter.getList().add(ix,bean);
            adapter.notifyDataSetChanged();
        }

    }
}
