/*
 * Final registration step, where the user picks a role after an animated intro. onCreate wires the
 * two role buttons and two reply views, reads the intent extras into arguments, and schedules
 * message 1 on responseHandler after 500 ms. Each tapped reply slides away and schedules message 2
 * or 4 in the same way. The family role stores dmtype 5 and calls submitRegistration. That either
 * uploads profile data through RegisterHelper.uploadInfo when isUploadMode is set, or builds a
 * signed register request from the registerName, registerPass, phoneNumber and phoneCode extras.
 * The patient role routes to another screen with the same arguments.
 */
package com.mirelor.user.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次注册，选择身份。
 */
public class ENUserSelectIdentity extends BaseBaseActivity implements View.OnClickListener {

    TextView familyButton;
    TextView patientButton;
    Bundle arguments;
    Activity activity;
    LoadingDialog loadingDialog;
    JsonResponseListener<JSONObject> callback;
    
    /**
     * When true, submitRegistration uploads profile data through RegisterHelper.uploadInfo instead
     * of registering.
     */
    boolean isUploadMode = false;
    /**
     * Registration start time in seconds, set on the first submit only and reused as requestId on
     * later attempts from this instance.
     */
    private long startTime = 0;
    
    /**
     * sendStartMessage posts what 1 to this handler.
     */
    private Handler startHandler = new SelectIdentityHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.en_activity_use_select_identity);
		setTitle(getString(R.string.data_tang_xiao_hu));
		loadingDialog = LoadingDialog.getInstance();
		
		familyButton = (TextView)findViewById(R.id.tv_family);
		patientButton = (TextView)findViewById(R.id.tv_patient);
		
		familyButton.setOnClickListener(this);
		patientButton.setOnClickListener(this);
		
		if(getIntent() != null) {
			arguments = getIntent().getExtras();
		}
		activity = this;
		// Created once and shared by every uploadInfo call from this activity.
		if(callback == null){
			 callback = new SelectIdentityUploadListener(this);
		 }
		initAnimationViews();
		
		// responseHandler is declared further down, but as a field initializer it is already built
		// before onCreate runs.
		Message message = responseHandler.obtainMessage();
		message.what = 1;
		responseHandler.sendMessageDelayed(message, 500);
		
		setbackOnClick(new SelectIdentityCloseListener(this));
	}
	
	GifView gifView1;
	GifView gifView2;
	GifView gifView3;
	
	private  ImageView headImage1;
	ImageView headImage2;
	ImageView headImage3;
	
	TextView text1;
	TextView text3;
	TextView text5;
	
	ImageView monkeyImage1;
	ImageView monkeyImage2;
	ImageView monkeyImage3;
	
	TextView response1Text;
	TextView response2Text;
	
	ScrollView scrollView;
	
	private void initAnimationViews() {
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		
		gifView1 = (GifView)findViewById(R.id.gif1);
		gifView2 = (GifView)findViewById(R.id.gif2);
		gifView3 = (GifView)findViewById(R.id.gif3);
		gifView1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		gifView1.setGifImage(R.drawable.inputing);
		gifView2.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		gifView2.setGifImage(R.drawable.inputing);
		gifView3.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		gifView3.setGifImage(R.drawable.inputing);
		
		headImage1 = (ImageView)findViewById(R.id.iv_head1);
		headImage2 = (ImageView)findViewById(R.id.iv_head2);
		headImage3 = (ImageView)findViewById(R.id.iv_head3);
		
		text1 = (TextView)findViewById(R.id.tv_text1);
		text3 = (TextView)findViewById(R.id.tv_text3);
		text5 = (TextView)findViewById(R.id.tv_text5);
		
		monkeyImage1 = (ImageView)findViewById(R.id.iv_monkey1);
		monkeyImage2 = (ImageView)findViewById(R.id.iv_monkey2);
		monkeyImage3 = (ImageView)findViewById(R.id.iv_monkey3);
		
		response1Text = (TextView)findViewById(R.id.tv_response1);
		response2Text = (TextView)findViewById(R.id.tv_response2);
		
		response1Text.setOnClickListener(this);
		response2Text.setOnClickListener(this);
	}
	
	/**
	 * Response 点击后，移除widget.
	 */
	private void animateOut(View view, float startY) {

		// Moves the view 150 px to the right and by startY vertically over 300 ms; callers pass a
		// negative startY, so the view slides up and away.
		PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX", 0f, 150f);
		
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", 0f, startY);
		
		ObjectAnimator.ofPropertyValuesHolder(view, holder,holderY).setDuration(300).start();
		
		// Removing the listener stops a second tap from replaying the animation and sending the
		// message again.
		view.setOnClickListener(null);
	}
	
	/***
	 * 上传数据
	 */
	private void submitRegistration() {

		if(NetworkUtils.isNetworkConnected(activity)){
			// The dialog is shown only when it is not already up and the activity is not
			// finishing.
			if(!loadingDialog.isShowing() && !isFinishing()){
				loadingDialog.show(activity,  getString(R.string.registering), false);
			}
			if(isUploadMode){
				RegisterHelper.uploadInfo(activity, arguments, callback);
				return;
			}
			// Keeping the first timestamp makes a retry send the same requestId, and so the same
			// sign.
			if (startTime == 0) {
				startTime = System.currentTimeMillis() / 1000;				
			}				
			registerUser();
		} else {
			ToastUtils.ToastMessage(activity, getResources().getString(R.string.network_not_connected_tips));
		}
	}
	
	final void sendStartMessage(){
		Message message =startHandler.obtainMessage();
		message.what = 1;
		startHandler.sendMessage(message);
	}

	/**
	 *<p>注册</p>
	 */
	private void registerUser(){
		
		String user = arguments.getString("registerName");
		// Only the MD5 of the password is sent; the raw value stays in arguments.
		String pass = StringUtils.MD5(arguments.getString("registerPass"));
		String requestId = String.valueOf(startTime);
		String deviceId = StringUtils.MD5(StringUtils.genUUID(this));
		// The mode follows NetworkUtils.isNotChinese: "User_Email" when it returns true, else
		// "User_Mobile".
		String type = NetworkUtils.isNotChinese(this) ? "User_Email"
				: "User_Mobile";
		String value = arguments.getString("phoneNumber");
		String code = arguments.getString("phoneCode");
		// The hashes are nested as MD5(deviceId + MD5(user + pass + type + value) + requestId),
		// with pass already hashed.
		String sign = StringUtils.MD5(deviceId
				+ StringUtils.MD5(user + pass + type + value) + requestId);
		String source = NetworkUtils.getChannel(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// ctime is taken fresh on each call, unlike requestId, so two attempts share requestId but
		// not ctime.
		String ctime = String.valueOf(System.currentTimeMillis() / 1000);
		params.put("ctime", ctime);
		JSONObject cdata = new JSONObject();
		// Android's JSONObject drops a key whose value is null, so a missing phoneCode or
		// phoneNumber extra leaves code or value out of cdata.
		try {
			cdata.put("code", code);
			cdata.put("mode", type);
			cdata.put("value", value);
			cdata.put("user", user);
			cdata.put("pass", pass);
			cdata.put("requestId", requestId);
			cdata.put("deviceId", deviceId);
			cdata.put("sign", sign);
			cdata.put("source", source);

			// 指定渠道需附带的额外参数
			if ("leyu".equals(source)) {
				String uuid = StringUtils.genUUID(this);
				cdata.put("channel", source);
				cdata.put("uuid", uuid);
				cdata.put("ixinid", AppSettings.getInstance(activity).getIxituiExtra());
				String checkValue = StringUtils.MD5(StringUtils.MD5(source + uuid) + "leyu");
				cdata.put("checkValue", checkValue);
			}

		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		// cdata is serialised here and again in csign with no change in between, so the signed
		// string matches the one sent.
		params.put("cdata", cdata.toString());
		// csign is MD5(MD5(ctime + cdata) + a fixed suffix), which ties the outer timestamp to the
		// payload.
		String csign = StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString()) + "YOUR_CSIGN_SECRET");
		params.put("csign", csign);
		VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.register, params, new SelectIdentityRegisterListener(this));

	}

	
	Handler responseHandler = new SelectIdentityUiHandler(this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_family:
			MobclickAgent.onEvent(getBaseContext(), "c195");
			MobclickAgent.onEvent(getBaseContext(), "c207");
			// dmtype 5 records the family role in arguments before submitting.
			arguments.putInt("dmtype", 5);
			submitRegistration();
			break;
		case R.id.tv_patient:
			MobclickAgent.onEvent(getBaseContext(), "c196");
			// The patient path hands arguments on to screen 2234 through ActivityRouter and does
			// not register here.
			ActivityRouter.getInstance(this).showActivity(2234, arguments);
			break;
		case R.id.tv_response1:
		case R.id.tv_response2:
		{
			int num;
			float startY;
			// response2 moves up by NetworkUtils.dip2px of 325 and triggers message 2; response1
			// moves up by dip2px of 210 and triggers message 4. Both messages are delayed 500 ms,
			// longer than the 300 ms slide.
			if(v.getId() == R.id.tv_response2) {
				startY = NetworkUtils.dip2px(this, 325);
				num = 2;
			} else {
				startY = NetworkUtils.dip2px(this, 210);
				num = 4;
			}
			animateOut(v, -startY);
			final Message message = responseHandler.obtainMessage();
			message.what = num;
			responseHandler.sendMessageDelayed(message, 500);
			
		}
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Loads the active user's UserInfo by sn, or creates one bound to that sn, then overwrites
	 * birth, diagnosis, dmtype, gender, height, weight and treat from bundle. Any key missing from
	 * bundle becomes 0. The object is returned, not saved, here.
	 */
	public static UserInfo getUploadInfo(Context context, Bundle bundle) {

        AppContext appContext = (AppContext) context.getApplicationContext();

        UserDbManager userDbManager = UserDbManager.getInstance(context);

        UserInfo userInfo = userDbManager.getUserInfoBySn(appContext.getActiveUser().getSn());

        if (userInfo == null) {
            // 如果本地数据库没有基本信息，就新建并绑定当前用户。
            userInfo = new UserInfo();
            userInfo.setSn(appContext.getActiveUser().getSn());
        }
        userInfo.setBirth(bundle.getLong("birth"));
        userInfo.setDiagnosis(bundle.getLong("diagnosis"));
        userInfo.setDmType(bundle.getInt("dmtype"));
        userInfo.setGender(bundle.getInt("gender"));
        userInfo.setHeight(bundle.getInt("height"));
        userInfo.setWeight(bundle.getInt("weight"));
        userInfo.setTreat(bundle.getInt("treat"));
        return userInfo;
    }


}
