/*
 * Shows the expert team as a pull-to-refresh list below a fixed header view, filled from a disk
 * cache and from paged, signed requests. initViews builds the list and immediately calls
 * loadData(true); onCreate then adds the cached doctors to the adapter. Refresh and scroll
 * listeners call loadData again. The loading flag blocks overlapping requests, page tracks the
 * next page, and ExpertTeamCallback handles each response.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.view.View;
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
 * <p>Description: 专家团页面</p>
 *
 */
public class ExpertTeamActivity extends BaseActivity implements View.OnClickListener {
	
	static final String TAG = ExpertTeamActivity.class.getSimpleName();

	private com.mirelor.common.ui.views.LoadingDialog progressDialog;
	
	TextView noDataTip;
    com.mirelor.common.utils.DiskCacheManager cacheUtils;
    
    /**
     * Set only once a request has been dispatched. While it is true, loadData returns at once.
     */
    boolean loading = false;
    
    Gson gson = new Gson();
    
    private static final int COUNT_PER_PAGE =  20;
    /**
     * Zero-based count of loaded pages. With page 0, cdata asks for page "1" with per "20".
     */
    int page = 0;
	
    com.mirelor.askdoctor.main.adapter.ExpertTeamAdapter adapter;
    PullToRefreshListView teamListView;
    
    final String cacheKey = TAG + "_FILE";
    
    
    /**
     *
     * 获取获取医生列表数据
     * 
     * @param isPullDown 刷新还是加载更多
     */
    final void loadData(final boolean isPullDown) {
    	if(loading) {
    		return;
    	}
    	//网络断开时提示网络未连接
 		if(!com.mirelor.common.utils.NetworkUtils.isNetworkConnected(this)) {
 		    // Ends the refreshing state so the indicator does not keep spinning when the load is
 		    // abandoned offline.
 		    teamListView.onRefreshComplete();
 			com.mirelor.common.utils.ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
 			return;
 		}
 		User activeUser = ((AppContext)getApplicationContext()).getActiveUser();
    	if(activeUser == null) {
    		return;
    	}
    	noDataTip.setVisibility(View.GONE);
    	showProgress();
 		HashMap<String, String> params = new HashMap<String, String>();
 		String ctime = String.valueOf(System.currentTimeMillis() /1000);
 		String token = activeUser.getAccessToken();
 		
 		params.put("ctime", ctime);
 		params.put("token", token);
 		
 		JSONObject cdata = new JSONObject();
 		try {
			// A pull-down always asks again for page 1. Loading more keeps page, so the next page
			// is requested.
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
 		// Double MD5 over ctime, serialized cdata and token in that order, then combined with the
 		// sign key. The cdata string hashed here is the one sent in params.
 		String csign = StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + signKey);
 		
 		params.put("csign", csign);
 		VolleyNetClient.getClient(this).requestJsonData(ApiRequest.QUESTION_DDOCLIST, params, 
 				new ExpertTeamCallback(this));
 		
 		// Early returns above never reach this line, so the flag stays false and a later call can
 		// retry.
 		loading = true;
    }
	
    /**
     * 从缓存中加载数据
     */
    private void loadCache() {
        String cacheJson = cacheUtils.readCacheString(cacheKey);
        DoctorListResponse response = gson.fromJson(cacheJson, DoctorListResponse.class);
        // Nothing is added when the cache parses to null or holds an empty list.
        if(response != null && !response.getList().isEmpty()) {
            adapter.addDatas(response.getList());
        }
    }
	
	private void initViews() {
	    noDataTip = (TextView)findViewById(R.id.tv_nodata_tip);
	    
	    teamListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
	    // The header is added before setAdapter, as ListView requires on older platform versions.
	    // It sits above every adapter row.
	    teamListView.getRefreshableView().addHeaderView(View.inflate(this, R.layout.ask_doctor_expert_team_head, null));
	    teamListView.setMode(PullToRefreshBase.Mode.BOTH);
	    teamListView.setOnRefreshListener(new ExpertTeamRefreshListener(this));
	    
	    adapter = new com.mirelor.askdoctor.main.adapter.ExpertTeamAdapter(this);
        teamListView.setAdapter(adapter);
        // The first page is requested at once, before onCreate runs loadCache, so cached rows are
        // added while that request is still pending.
        loadData(true);
        
        teamListView.setOnScrollListener(new TeamScrollListener(this));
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
		
		setContentView(R.layout.ask_doctor_expert_team);
		setTitle(R.string.ask_doctor_expert_team);
		cacheUtils = com.mirelor.common.utils.DiskCacheManager.getInstance(this);
		
		// initViews must run first, because loadCache adds rows to the adapter it creates.
		initViews();
		loadCache();
	}

	@Override
	public void onClick(View v) {
		
	}

}
