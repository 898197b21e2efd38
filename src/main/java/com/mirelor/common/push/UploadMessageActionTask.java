/*
 * Reports one opened push message to the server in the background. It posts evt 2 and a
 * one-element JSON array holding the message id, the sn of the user active at construction, s set
 * to 1 and a timestamp. It only logs the outcome.
 */
package com.mirelor.common.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.banner.main.views.BannerUrls;
import com.mirelor.common.net.api.BaseHttpApi;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMessageActionTask extends AsyncTask<Void, Void, Void> {
	private AppContext appContext;
	private String userSn;
	
	private int messageId = -1;
	
	public UploadMessageActionTask(Context context, int messageId){
		this.appContext = (AppContext) context.getApplicationContext();
		this.userSn = appContext.getActiveUser().getSn();
		this.messageId = messageId;
	}
	
    @Override
    protected Void doInBackground(Void... voids) {

        // Negative ids, such as the -1 doctor-confirmation push, send nothing.
        if(this.messageId < 0){
            return null;
        }

        JSONArray array=new JSONArray();
        JSONObject object =new JSONObject();
        try {
            object.put("id",this.messageId);
            object.put("sn",this.userSn);
            object.put("s",1);
            // Unix time in whole seconds.
            object.put("t",System.currentTimeMillis()/1000);
            array.put(object);

    		RequestParams params = new RequestParams();
    		params.put("evt", String.valueOf(2));
    		params.put("data", array.toString());

            String url = BannerUrls.uploadAction;
            try {
                //请求网络上传的结果
                JSONObject resultObject = BaseHttpApi._postJSONObject(appContext, url ,params);
                //返回成功时记录日志
                if (resultObject.optString("ret").equals("1")){
	                	Log.v("UploadMessageAction", "upload message action success");
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
