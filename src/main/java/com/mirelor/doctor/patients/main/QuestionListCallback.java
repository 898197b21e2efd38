/*
 * Handles one page of doctor replies. On page 1 it clears the adapter's list and caches the raw
 * reply JSON under the active user's sn. Each page is parsed into DoctorRelyItem objects and
 * passed to addDoctorReplies with the loadMore flag. Both outcomes stop the bandwidth sampler and
 * clear loadingComments, and normally the pull-to-refresh is finished too.
 */
package com.mirelor.doctor.patients.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.DoctorRelyItem;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class QuestionListCallback implements JsonResponseListener<JSONObject> {

	final DoctorQuestionDetailActivity activity;
	final boolean loadMore;
	
	QuestionListCallback(DoctorQuestionDetailActivity activity,boolean  loadMore){
		this.activity = activity;
		this.loadMore = loadMore;
	}
		
		@Override
		public void onError(String msg) {
			DeviceBandwidthSampler.getInstance().stopSampling();
			activity.loadingComments =false;
			// After a failed request, pageNumber steps back by one.
			activity.pageNumber -- ;
			ToastUtils.ToastMessage(activity, msg);
			activity.commentListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(JSONObject result) {
			Log.i("QuestionDetailActivity", result.toString());
			DeviceBandwidthSampler.getInstance().stopSampling();
			activity.loadingComments = false;
			if(result == null){
				return;
			}
			try{
				String datas = result.optString("data");
				if(datas!=null){
					// Page 1 is a fresh load, so the old replies are dropped before the new ones
					// are added.
					if(activity.pageNumber == 1){
						//clear data
						activity.commentAdapter.getDatas().clear();
						activity.cacheUtils.writeCacheString( datas,activity.activeUser.getSn());
					}
					Type type = new QuestionListTypeToken(this).getType(); 
					ArrayList<DoctorRelyItem> comments =activity.gson.fromJson(datas, type);
					// An empty array leaves the adapter as it is, which on page 1 means it stays
					// empty.
					if(comments!=null && comments.size()>0){
						activity.addDoctorReplies(comments,loadMore);
					}
					activity.commentListView.onRefreshComplete();
				}else{
					ToastUtils.ToastMessage(activity, R.string.no_more_data);
				}
			}catch(Exception e){
				Logger.printThrowable(e);
				activity.commentListView.onRefreshComplete();
			}
		}
	}
