/*
 * Shows the two assay sheet entries, glycated haemoglobin and physical report. On each resume it
 * refreshes the glycated entry's subtitle from the local database. When the device is online it
 * also requests the glycated list from the server with the user's token, passing this activity to
 * GlycoSyncCallback. Clicking either entry opens a page through ActivityRouter by numeric id.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.GlycoBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.navigation.ActivityRouter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的化验单：糖化血红蛋白（最近一次的值）和体检报告两个入口
 */
public class AddAssaySheetActivity extends BaseActivity implements View.OnClickListener {

    Context context32;
    UserDbManager userDb;
    String userSn;
    TextWithIcon glycoTimeItem;
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_add_assay_sheet_activity);
        setTitle(getString(R.string.user_assay_sheet));
        context32 = this;
        userDb = UserDbManager.getInstance(this);
        // userSn is fixed at creation and used by every onResume query.
        userSn = ((AppContext) getApplicationContext()).getActiveUser().getSn();
        glycoTimeItem = (TextWithIcon) findViewById(R.id.user_assay_glyco_item);
        glycoTimeItem.setTitleStr(getString(R.string.user_glyco_title));
        glycoTimeItem.setOnClickListener(this);
        TextWithIcon reportItem = (TextWithIcon) findViewById(R.id.user_assay_report_item);
        reportItem.setTitleStr(getString(R.string.user_physical_report));
        reportItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<GlycoBeanInfo> glycoList = userDb.queryAllGlyco(userSn);
        // The subtitle is the first returned entry's number in parentheses, for example "6.5"
        // shows as "(6.5)"; an empty list clears it.
        glycoTimeItem.setSubViewStr(glycoList.size() > 0 ? "(" + glycoList.get(0).getNumber() + ")" : "");
        // The local value is shown before the network check, so the subtitle is set even when
        // offline.
        if (NetworkUtils.isNetworkConnected(this)) {
            User user = ((AppContext) getApplicationContext()).getActiveUser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", user.getAccessToken());
            VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.GET_GLYCO, params, new GlycoSyncCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_assay_glyco_item) {
            ActivityRouter.getInstance(this).showActivity(2233);
        } else {
            ActivityRouter.getInstance(this).showActivity(2232);
        }
    }
}
