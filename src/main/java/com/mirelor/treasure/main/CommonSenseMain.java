/*
 * Shows the common-sense category list. onCreate first fills the adapter from the JSON array
 * stored in DiskCacheManager under cacheKey. It then shows a loading dialog and requests
 * TreasureApiUrls.getClassList, handing the answer to CommonSenseCallback. updateList and
 * handleItemClick are package-private, so the helper classes built with this activity can replace
 * the rows and open CommonSenseList for a chosen TreasureSummary.
 */
package com.mirelor.treasure.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.treasure.db.bean.TreasureSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 常识百科首页: the knowledge categories from TreasureApiUrls.getClassList, shown from the cache
 * first. A tap opens the category's article list (CommonSenseList).
 */
public class CommonSenseMain extends BaseActivity {
    final String cacheKey = "treasure_common_sense";
    DiskCacheManager cacheStore;
    LoadingDialog progressDialog;
    ArrayAdapter<TreasureSummary> adapter;
    Handler handler = new CommonSenseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_common_sense_main);
        setTitle(R.string.treasure_common_sense);
        ListView listView = (ListView) findViewById(R.id.treasure_common_sense_listview);
        // The header is the list's non-data row, so data rows start at position 1.
        TextView header = new TextView(this);
        header.setText(R.string.treasure_common_sense_tips);
        // Padding is given in pixels, so its size on screen changes with display density.
        header.setPadding(24, 24, 24, 24);
        listView.addHeaderView(header, null, false);
        // super.getView inflates the item layout and puts toString into the name view; both text
        // views are then overwritten from the summary.
        adapter = new ArrayAdapter<TreasureSummary>(this, R.layout.treasure_common_sense_item, R.id.treasure_common_sense_name) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // getItem takes the adapter's own position, which does not count the header row.
                // The count goes through String.valueOf because setText(int) would look the number
                // up as a string resource id.
                TreasureSummary summary = getItem(position);
                ((TextView) view.findViewById(R.id.treasure_common_sense_name)).setText(summary.getName());
                ((TextView) view.findViewById(R.id.treasure_common_sense_count)).setText(String.valueOf(summary.getCount()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CommonSenseItemClickListener(this));

        cacheStore = DiskCacheManager.getInstance(this);
        String cache = cacheStore.readCacheString(cacheKey);
        // A missing or empty cache skips straight to the network request.
        if (!TextUtils.isEmpty(cache)) {
            try {
                updateList(TreasureSummary.fromJSONArray(new JSONArray(cache)));
            } catch (JSONException e) {
                // A malformed cache is only logged; the list stays empty and the request below
                // still goes out.
                Logger.printThrowable(e);
            }
        }
        progressDialog = new LoadingDialog();
        progressDialog.show(this, getString(R.string.dialog_loading));
        VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.getClassList, new HashMap<String, String>(), true,
                new CommonSenseCallback(this));
    }

    void updateList(ArrayList<TreasureSummary> list) {
        // Clearing first makes each call replace the rows, so cached data followed by fresh data
        // does not list each category twice.
        adapter.clear();
        adapter.addAll(list);
    }

    void handleItemClick(TreasureSummary summary) {
        Intent intent = new Intent(this, CommonSenseList.class);
        // CommonSenseList receives the category id as "cid" and its name as "title".
        intent.putExtra("cid", summary.getId());
        intent.putExtra("title", summary.getName());
        startActivity(intent);
    }
}
