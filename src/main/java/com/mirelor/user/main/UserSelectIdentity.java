/*
 * Identity choice screen with a patient option and a family option, plus intro GIFs, avatars,
 * texts and two tappable response texts whose timed steps are delayed messages to responseHandler.
 * Patient forwards the incoming extras unchanged to screen 2234 through ActivityRouter. Family
 * writes dmtype 5 into the extras and starts registration. When uploadMode is set, registration
 * uploads the extras through RegisterHelper with IdentityUploadCallback. Otherwise it sends a
 * signed register request built from the extras, with the reply going to IdentityRegisterCallback.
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
 * 选择身份界面<br>
 * 用作选择身份的界面，有患者选项和家属选项<br>
 */
public class UserSelectIdentity extends BaseBaseActivity implements View.OnClickListener{
    
    TextView familyView, patientView;
    /**
     * Receives the what 1 message from sendDismissMessage; its handling is decided in
     * IdentityDismissHandler.
     */
    private Handler messageHandler = new IdentityDismissHandler(this);
    JsonResponseListener<JSONObject> registerCallback;
    /**
     * Epoch seconds of the first register attempt. It is set once and then kept, so every retry
     * sends the same requestId and signs with it.
     */
    private long requestTime = 0;
    /**
     * When true, attemptRegister uploads the extras with RegisterHelper instead of sending the
     * register request.
     */
    boolean uploadMode = false;
    LoadingDialog progressDialog;
    Bundle extras;
    Activity activity;
    
    GifView loadingGif1,loadingGif2,loadingGif3;//加载中Gif控件
    private ImageView  headImage1;//头像控件
    ImageView headImage2,headImage3;//头像控件
    TextView textView1,textView3,textView5;//文字说明控件
    ImageView monkeyImage1,monkeyImage2,monkeyImage3;//动画明星猴子控件
    ScrollView scrollView;//整个滚动试图控件 
    TextView responseView1,responseView2;//动画结束后的回应文字
    
  	/***
     * 初始化动画相关控件
     */
    private void initAnimationViews() {
    	//滚动试图
	  	scrollView = (ScrollView) findViewById(R.id.scrollview);
	  	
	  	//三个图标控件gif
	  	loadingGif1 = (GifView) findViewById(R.id.gif1);
	  	loadingGif2 = (GifView) findViewById(R.id.gif2);
	  	loadingGif3 = (GifView) findViewById(R.id.gif3);
	  	loadingGif1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
	  	loadingGif1.setGifImage(R.drawable.inputing);
	  	loadingGif2.setGifImageType(GifView.GifImageType.SYNC_DECODER);
	  	loadingGif2.setGifImage(R.drawable.inputing);
	  	loadingGif3.setGifImageType(GifView.GifImageType.SYNC_DECODER);
	  	loadingGif3.setGifImage(R.drawable.inputing);

	  	// 人物头像控件
	  	headImage1 = (ImageView) findViewById(R.id.iv_head1);
	  	headImage2 = (ImageView) findViewById(R.id.iv_head2);
	  	headImage3 = (ImageView) findViewById(R.id.iv_head3);
	  	 
	  	// 中间文字控件
	  	textView1 = (TextView) this.findViewById(R.id.tv_text1);
	  	textView3 = (TextView) this.findViewById(R.id.tv_text3);
	  	textView5 = (TextView) this.findViewById(R.id.tv_text5);
	  	
	  	//猴子图标
	  	monkeyImage1 = (ImageView) findViewById(R.id.iv_monkey1);
	  	monkeyImage2 = (ImageView) findViewById(R.id.iv_monkey2);
	  	monkeyImage3 = (ImageView) findViewById(R.id.iv_monkey3);
	  	
	  	//结束后的响应文字
	  	responseView1 = (TextView) this.findViewById(R.id.tv_response1);
	  	responseView2 = (TextView) this.findViewById(R.id.tv_response2);
	  	//响应监听
	  	responseView1.setOnClickListener(this);
	  	responseView2.setOnClickListener(this);
    }
    
    /***
     * 动画效果，控件横向右移150并纵向平移，同时取消点击响应
     * @param view  需要实现效果的控件
     * @param scrollViewHeight 纵向平移的距离
     */
    private void slideOut(View view,float scrollViewHeight){
    	// Moves the view 150 px right and by scrollViewHeight vertically over 500 ms; callers pass
    	// a negative height, so the view rises.
    	ObjectAnimator slidOut = ObjectAnimator.ofPropertyValuesHolder(view,
    			PropertyValuesHolder.ofFloat("translationX", 0,150),
    			PropertyValuesHolder.ofFloat("translationY", 0,scrollViewHeight)
    			).setDuration(500);
	    slidOut.start();
	    // Clearing the listener at once stops a second tap from starting another slide and posting
	    // another message.
	    view.setOnClickListener(null);
    }
    
    Handler responseHandler = new IdentityVisibilityHandler(this);
    
    /***
     * 
     * 注册或上传信息，网络不可用时弹出提示信息 <br>
     * 
     */
    private void attemptRegister() {
        /* 网络检测 */
        if (NetworkUtils.isNetworkConnected(activity)) {
            /* 显示注册Loading提示 */
            if(!progressDialog.isShowing() && !isFinishing())progressDialog.show(activity, getString(R.string.registering), false);
            // The dialog above appears only when it is not already showing and the activity is not
            // finishing. Without a connection, neither branch runs and only a toast appears.
            if (uploadMode) {
            	RegisterHelper.uploadInfo(activity,extras, registerCallback);
            } else {
            	if (requestTime==0) {
            		requestTime = System.currentTimeMillis()/1000;
                }
            	requestRegister();
            }
        } else {
            ToastUtils.ToastMessage(activity,  getResources().getString(R.string.network_not_connected_tips));
        }
    }
	
	/**
	 * Posts a what 1 message to messageHandler instead of acting directly, so the work happens
	 * where that handler processes messages.
	 */
	final void sendDismissMessage() {
    	Message msg = messageHandler.obtainMessage();
    	msg.what = 1;
    	messageHandler.sendMessage(msg);
    }
	
	/***
	 * 组装签名后的注册参数并提交注册请求
	 */
    private void requestRegister(){
        String loginName = extras.getString("registerName");
        // Only the MD5 of the entered password is used from here on, both inside the sign and as
        // the pass field.
        String password  = StringUtils.MD5(extras.getString("registerPass"));
        String requestId = String.valueOf(requestTime);
        String deviceId  = StringUtils.MD5(StringUtils.genUUID(this));
        // The same mode string, email or mobile by NetworkUtils.isNotChinese, goes into both the
        // sign and the mode field.
        String mode = NetworkUtils.isNotChinese(this) ? "User_Email" : "User_Mobile";
        String phoneNumber = extras.getString("phoneNumber");
        String phoneCode = extras.getString("phoneCode");
        
        // 使用 mode 拼接 sign 字符串
        String subSign = loginName+password+ mode
                +phoneNumber;
        // sign = MD5(deviceId + MD5(loginName + password + mode + phoneNumber) + requestId), with
        // password already hashed. Changing any part or its order changes the sign.
        subSign = StringUtils.MD5(subSign);
        
        String signStr = deviceId+subSign+requestId;
        
        String sign = StringUtils.MD5(signStr);
        String channel = NetworkUtils.getChannel(activity);

        HashMap<String, String> params = new HashMap<String, String>();
        // Time is read again here, so ctime can differ from requestId, which keeps the first
        // attempt's seconds.
        String time = String.valueOf(System.currentTimeMillis()/1000);
        params.put("ctime", time);
        
        JSONObject data = new JSONObject();
        try {
        	data.put("code", phoneCode);
        	data.put("mode", mode);
        	data.put("value", phoneNumber);
        	data.put("user", loginName);
        	data.put("pass", password);
        	data.put("requestId",requestId);
        	data.put("deviceId", deviceId);
        	data.put("sign", sign);
        	data.put("source",channel);

        	// Only this one channel adds channel, uuid, ixinid and checkValue. checkValue is MD5
        	// of MD5(channel + uuid) followed by the same channel name.
        	if("leyu".equals(channel)){
        		String uuid = StringUtils.genUUID(this);
        		data.put("channel", channel);
        		data.put("uuid",uuid);
        		data.put("ixinid", AppSettings.getInstance(activity).getIxituiExtra());
        		data.put("checkValue", StringUtils.MD5(StringUtils.MD5(channel+uuid)+"leyu"));
        	}
        } catch (JSONException e) {
        	// A JSONException is only logged, so the request is still sent with the fields put
        	// before it.
        	Logger.printThrowable(e);
        }
        params.put("cdata", data.toString());
        
        String signature = "CSIGN_SALT_PLACEHOLDER";
        // csign = MD5(MD5(ctime + cdata) + the signature constant). It is built from the same time
        // and data.toString() text that are sent, so it covers exactly the cdata sent.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(time + data.toString())
                + signature));
        // Register replies go to a fresh IdentityRegisterCallback; registerCallback serves only
        // the upload path.
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.register, params, new IdentityRegisterCallback(this));
    }
    
    /**
     * 获取一个要进行上传的用户信息对象，该对象包含当前用户信息和提交的信息
     * 
     * @param context
     *            调用环境
     * @param param
     *            用户提交的参数
     * @return 要更新到服务器的数据对象
     */
    public static UserInfo getUploadInfo(Context context, Bundle param) {
        AppContext appContext = (AppContext) context.getApplicationContext();
        // The active user's sn picks the stored record; if none exists, a new one is created with
        // that sn, so the result always carries the active sn. getActiveUser must be non-null, and
        // the application context must be an AppContext.
        UserInfo ui = UserDbManager.getInstance(context).getUserInfoBySn(
                appContext.getActiveUser().getSn());
        if (ui == null) {
            ui = new UserInfo();
            ui.setSn(appContext.getActiveUser().getSn());
        }
        // These seven fields are always overwritten; a key missing from the bundle yields 0 from
        // Bundle.getLong or getInt.
        ui.setBirth(param.getLong("birth"));
        ui.setDiagnosis(param.getLong("diagnosis"));
        ui.setDmType(param.getInt("dmtype"));
        ui.setGender(param.getInt("gender"));
        ui.setHeight(param.getInt("height"));
        ui.setWeight(param.getInt("weight"));
        ui.setTreat(param.getInt("treat"));
        return ui;
    }
    
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        
            case R.id.tv_patient:
            	
            	MobclickAgent.onEvent(getBaseContext(), "c196");//-----患者选择
            	
            	ActivityRouter.getInstance(this).showActivity(2234, extras);
                break;
                
            case R.id.tv_family:
            	
            	MobclickAgent.onEvent(getBaseContext(), "c195");//---家属选择
            	MobclickAgent.onEvent(getBaseContext(), "c207");
            	
                // dmtype 5 goes into the shared extras, so it travels with whichever request
                // attemptRegister sends.
                extras.putInt("dmtype", 5);
                attemptRegister();
                break;
                
            case R.id.tv_response1:
            	// Each response slides up by its own distance in dp, 235 here and 325 for the
            	// second. Its message is posted after 500 ms, the same length as the slide.
            	slideOut(view, -NetworkUtils.dip2px(this, 235));
            	Message msg = responseHandler.obtainMessage();
                msg.what = 4;
                responseHandler.sendMessageDelayed(msg, 500);
            	break;
            	
            case R.id.tv_response2:
            	slideOut(view, -NetworkUtils.dip2px(this, 325));
                Message citymsg = responseHandler.obtainMessage();
                citymsg.what = 2;
                responseHandler.sendMessageDelayed(citymsg, 500);
            	break;
        }
    }
      
    /**
     * 进入界面，调用Oncreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_select_identity);
        setTitle(getString(R.string.data_tang_xiao_hu));
        progressDialog = LoadingDialog.getInstance();

      	//选择患者身份和选择家属身份的位置
        familyView = (TextView) findViewById(R.id.tv_family);
        patientView = (TextView) findViewById(R.id.tv_patient);
        
        //控件响应事件，都是点击事件
        familyView.setOnClickListener(this);
        patientView.setOnClickListener(this);
        
        if(this.getIntent() != null) {
            extras = this.getIntent().getExtras();
        }
        
        this.activity = this;
        if (registerCallback==null) {
            registerCallback = new IdentityUploadCallback(this);
        }
      
        // Must run after setContentView, because it looks up the intro views by id.
        initAnimationViews();
        
        /**  延时将消息发给Handler  **/
        Message msg = responseHandler.obtainMessage();
        // First timed step: message 1 is posted to responseHandler 500 ms after creation.
        msg.what = 1;
        responseHandler.sendMessageDelayed(msg, 500);
        
        setbackOnClick(new IdentityClickListener(this));
    }
}
