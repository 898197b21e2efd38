/*
 * Shows the doctor's income records as plain text rows. The adapter is bound to the rows list
 * before any request, then a single request with the active user's token fills that list on
 * success; errors are shown as toasts with the text given. With no active user the screen stays
 * empty.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Income list: each row shows one income's date, description and amount.
 */
public class DoctorAccountIncomeListActivity extends BaseActivity {

    /**
     * Backing list shared with the ArrayAdapter; it is changed in place and the adapter notified,
     * never replaced.
     */
    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_listview_layout);
        setTitle(R.string.doctor_account_income_list_title);
        ListView listView = (ListView) findViewById(R.id.common_simple_listview_id);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        User user = ((AppContext) getApplication()).getActiveUser();
        if (user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", user.getAccessToken());
        VolleyNetClient.getClient(this).requestJsonData(AccountUrls.URL_DOCTOR_GET_INCOME_LIST, params,
                new JsonResponseListener<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        ToastUtils.ToastMessage(DoctorAccountIncomeListActivity.this, error);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray list = response.optJSONArray("d");
                        // Clearing first makes each response replace the rows; a missing or
                        // non-array "d" leaves the list empty.
                        rows.clear();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            // Example: an item with date "d1", title "Fee" and money "50" becomes
                            // the row "d1  Fee  50"; missing keys give empty strings.
                            rows.add(item.optString("date") + "  " + item.optString("title") + "  " + item.optString("money"));
                        }
                        // Without this the ListView keeps showing the old rows.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
