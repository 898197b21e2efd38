/*
 * Shows an expert doctor's full profile: head image, name, title, hospital, signature, skills,
 * background and research results. onCreate reads docId and docName, appends the id to cacheKey,
 * builds the views and requests fresh detail, which ExpertDetailCallback handles. onStart then
 * binds whatever is cached under that per-doctor key. bindDoctorDetail maps a DoctorDetail onto
 * the views and puts a placeholder string in place of blank text fields.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.bean.DoctorDetail;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 专家医生详细信息页面</p>
 *
 */
public class ExpertDoctorDetailActivity extends BaseActivity {

	static final String TAG = ExpertDoctorDetailActivity.class.getSimpleName();
	
	private String doctorId;
	private String doctorName;
	
	DoctorDetail doctorDetail;
	
	com.mirelor.common.utils.DiskCacheManager cacheUtils;
	
	/**
	 * Base key only. onCreate appends the doctor id, so each doctor is cached under its own key.
	 */
	String cacheKey = TAG + "_FILE";
	
	private com.mirelor.common.ui.views.LoadingDialog progressDialog;
	
	private CircleHeadImageView headImage;
	// 医生姓名
	private TextView doctorNameView;
	// 医生职称
	private TextView doctorTitleView;
	// 所属医院
	private TextView hospitalView;
	// 个人签名
	private TextView signatureView;
	// 擅长领域
	private TextView goodFieldView; 
	// 从医背景
	private TextView medicalBackgroundView;
	// 科研成果
	private TextView researchResultsView;
	
	private WebView contentWebView;
	
	/**
	 * Null detail or null data leaves every view as it was.
	 */
	final void bindDoctorDetail(DoctorDetail doctorDetail) {
		if(doctorDetail != null) {
			DoctorDetail.Data data = doctorDetail.getData();
			if(data != null) {
				VolleyNetClient.getClient(this).loadImage(headImage, ApiRequest.getUserHeadUrl(data.getDocSn()));
				doctorNameView.setText(data.getDocName());
				doctorTitleView.setText(data.getDocTitle());
				hospitalView.setText(data.getDocHos());
				signatureView.setText(data.getDocSign());
				// A field counts as blank when it is null or only whitespace; for example, "  "
				// shows the placeholder instead.
				if(data.getDocSkill() != null && !TextUtils.isEmpty(data.getDocSkill().trim())) {
					goodFieldView.setText(data.getDocSkill());
				} else {
					goodFieldView.setText(R.string.ask_doctor_doc_no_fill);
				}
				if(data.getDocBak() != null && !TextUtils.isEmpty(data.getDocBak().trim())) {
					medicalBackgroundView.setText(data.getDocBak());
					// The background text is also rendered as HTML in the WebView with no base
					// URL. JavaScript is turned off for that view in initViews.
					contentWebView.loadDataWithBaseURL(null, data.getDocBak(), "text/html", "utf-8", null);
				} else {
					medicalBackgroundView.setText(R.string.ask_doctor_doc_no_fill);
				}
				if(data.getDocAchimt() != null && !TextUtils.isEmpty(data.getDocAchimt().trim())) {
					researchResultsView.setText(data.getDocAchimt());
				} else {
					researchResultsView.setText(R.string.ask_doctor_doc_no_fill);
				}
			}
		}
	}
	
	private void initViews() {
		goodFieldView = (TextView)findViewById(R.id.tv_good_field);
		medicalBackgroundView = (TextView)findViewById(R.id.tv_medical_background);
		researchResultsView = (TextView)findViewById(R.id.tv_research_results);
		
		headImage = (CircleHeadImageView)findViewById(R.id.img_doctor);
		doctorNameView = (TextView)findViewById(R.id.tv_doctor_name);
		doctorTitleView = (TextView)findViewById(R.id.tv_doctor_title);
		hospitalView = (TextView)findViewById(R.id.tv_hospital_name);
		signatureView = (TextView)findViewById(R.id.tv_signature);
		contentWebView = (WebView)findViewById(R.id.wv_content);
		
		// 设置背景颜色透明
		contentWebView.setBackgroundColor(0);
		
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setBuiltInZoomControls(false); // 不设置支持缩放
		webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(false);
        
        webSettings.setDefaultFontSize(16); // 设置页面字体大小
    }
	
	private void loadDoctorDetail() {
		// When offline, only a toast is shown, and any cached data bound in onStart stays on
		// screen.
		if(!com.mirelor.common.utils.NetworkUtils.isNetworkConnected(this)) {
			com.mirelor.common.utils.ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
		} else {
			User activeUser = ((AppContext) getApplicationContext()).getActiveUser();
			if (activeUser != null) {
				// No request is made without a doctor id. This covers the case where onCreate
				// calls finish because extras were missing.
				if (TextUtils.isEmpty(doctorId)) {
					return;
				}
				showProgress();
				HashMap<String, String> params = new HashMap<String, String>();
				String ctime = String.valueOf(System.currentTimeMillis() / 1000);
				String token = activeUser.getAccessToken();
				params.put("ctime", ctime);
				params.put("token", token);

				JSONObject cdata = new JSONObject();
				try {
					cdata.put("docid", doctorId);
				} catch (JSONException e) {
					Logger.printThrowable(e);
				}

				params.put("cdata", cdata.toString());
				// Same scheme as the other screens: MD5(MD5(ctime + cdata + token) + sign key),
				// computed over the cdata string that is sent.
				String csign = StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_SIGN_KEY");
				params.put("csign", csign);

				VolleyNetClient.getClient(this).requestJsonData(ApiRequest.QUESTION_DOCTORDETAIL, params,
						new ExpertDetailCallback(this));
			}
		}
	}
	
	private void showProgress(){
		if(progressDialog == null){
			progressDialog = new LoadingDialog();
		}
		progressDialog.show(this,"");
	}
	
	final void dismissProgress(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ask_doctor_expert_detail_activity);

		setTitle(R.string.ask_doctor_doctor_information);
		
		cacheUtils = com.mirelor.common.utils.DiskCacheManager.getInstance(this);
		
		Bundle bundle = getIntent().getExtras();
		if(null != bundle) {
			doctorId = bundle.getString("docId");
			doctorName = bundle.getString("docName");
			cacheKey += doctorId;
		} else {
			// finish() does not end onCreate. The views are still built and loadDoctorDetail still
			// runs, but it makes no request because doctorId is null.
			finish();
		}
		
		initViews();
		loadDoctorDetail();
		// Shows the passed-in name right away. A later bind from the cache or the response
		// overwrites it.
		doctorNameView.setText(doctorName);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//从缓存文件中读取数据
        String doctorDetialStr = cacheUtils.readCacheString(cacheKey);
        Gson gson = new Gson();
        // Runs on every start, both after onCreate and when returning to the screen, so the latest
        // cached detail is bound each time.
        doctorDetail = gson.fromJson(doctorDetialStr, DoctorDetail.class);
        if(doctorDetail != null) {
        	bindDoctorDetail(doctorDetail);
        }
	}
}
