/*
 * Shows a pull-to-refresh list of cooperating doctors, filled first from a disk cache and then
 * from paged network requests. onCreate builds the views and then adds the cached doctor list to
 * the adapter. initViews puts the list into its refreshing state and wires refresh and scroll
 * listeners that call loadData. loadData signs each request and hands the response to
 * CooperationDoctorListCallback; the loading flag blocks overlapping requests and page tracks
 * which page comes next.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.bean.DoctorListResponse;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 协作医生列表页面</p>
 *
 */
public class CooperationDoctorListActivity extends BaseActivity {
	
	static final String TAG = CooperationDoctorListActivity.class.getSimpleName();
	
	private com.mirelor.common.ui.views.LoadingDialog progressDialog;
    private ProgressBar loadingProgress;
    
    TextView noDataTip;
    com.mirelor.common.utils.DiskCacheManager cacheUtils;
    
    /**
     * Guards loadData against overlapping requests. It is set only after a request has actually
     * been dispatched.
     */
    boolean loading = false;
    
    Gson gson = new Gson();
    
    private static final int COUNT_PER_PAGE =  20;
    /**
     * Zero-based count of pages already loaded. The request sends page + 1, so with page 0 the
     * server is asked for page "1" with 20 rows.
     */
    int page = 0;
    
    com.mirelor.askdoctor.main.adapter.CooperationDoctorAdapter adapter;
    PullToRefreshListView refreshListView;
    
    final String cacheKey = TAG + "_FILE";
    
    /**
     *
     * 获取获取医生列表数据
     * 
     * @param isPullDown 刷新还是加载更多
     */
    final void loadData(final boolean isPullDown) {
    	// A call made while a request is in flight is dropped before it touches the list, the tip
    	// or the dialog.
    	if(loading) {
    		return;
    	}
    	//网络断开时提示网络未连接
 		if(!com.mirelor.common.utils.NetworkUtils.isNetworkConnected(this)) {
 		    // Ends the list's refreshing state before returning, so the pull indicator does not
 		    // stay visible after an aborted load.
 		    refreshListView.onRefreshComplete();
 			com.mirelor.common.utils.ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
 			return;
 		}
 		//临时用户也能获取到协作医生列表
 		User activeUser = ((AppContext)getApplicationContext()).getActiveUser();
    	if(activeUser == null) {
    		return;
    	}
    	noDataTip.setVisibility(View.GONE);
    	showProgress();
 		HashMap<String, String> params = new HashMap<String, String>();
 		// Timestamp in whole seconds: for example, 1234567890123 ms becomes "1234567890". This
 		// same string is both sent and signed.
 		String ctime = String.valueOf(System.currentTimeMillis() /1000);
 		String token = activeUser.getAccessToken();
 		
 		params.put("ctime", ctime);
 		params.put("token", token);
 		
 		JSONObject cdata = new JSONObject();
 		try {
			// A pull-down refresh restarts from the first page. Loading more keeps the current
			// page value, so the following page is requested.
			if(isPullDown) {
				page = 0;
			}
			cdata.put("page", String.valueOf(page + 1));
			cdata.put("per", String.valueOf(COUNT_PER_PAGE));
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
 		
 		params.put("cdata", cdata.toString());
 		String signKey = "YOUR_SIGN_KEY";
 		// The signature is the MD5 of (the MD5 of ctime, the serialized cdata and the token,
 		// joined in that order) plus the sign key. It is computed over the same cdata string that
 		// is placed in params.
 		String csign = StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + signKey);
 		
 		params.put("csign", csign);
 		VolleyNetClient.getClient(this).requestJsonData(ApiRequest.QUESTION_BINDDOCLIST, params, 
 				new CooperationDoctorListCallback(this));
 		
 		// Set only after the request is queued, so each early return above leaves the flag false
 		// and a later call can try again.
 		loading = true;
    }
    
    /**
     * 从缓存中加载数据
     */
    private void loadCache() {
        // The cached JSON is parsed as a DoctorListResponse. A null parse result or an empty list
        // leaves the adapter unchanged.
        String cacheJson = cacheUtils.readCacheString(cacheKey);
        DoctorListResponse response = gson.fromJson(cacheJson, DoctorListResponse.class);
        if(response != null && !response.getList().isEmpty()) {
            adapter.addDatas(response.getList());
        }
    }
	
	private void initViews() {
	    loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
	    noDataTip = (TextView)findViewById(R.id.tv_nodata_tip);
	    
	    refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
	    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	    refreshListView.setOnRefreshListener(new CooperationDoctorRefreshListener(this));
	    
	    adapter = new com.mirelor.askdoctor.main.adapter.CooperationDoctorAdapter(this);
        refreshListView.setAdapter(adapter);
        // Shows the refresh indicator while the cache and the first request fill the list.
        refreshListView.setRefreshing(true);
        
        refreshListView.setOnScrollListener(new CooperationDoctorScrollListener(this));
	}
	
	/**
     * 显示加载进度对话框
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new com.mirelor.common.ui.views.LoadingDialog();
        }
        progressDialog.show(this, "");
    }
    
    /**
     * 隐藏
     *
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ask_doctor_cooperation_doctor);

		cacheUtils = com.mirelor.common.utils.DiskCacheManager.getInstance(this);
		
		// initViews must run first, because loadCache writes into the adapter created there.
		initViews();
		loadCache();
	}

}
