/*
 * Lets the signed-in user edit their account profile. It fills the rows from the local user
 * database on each resume and routes taps to the nickname dialog, the head-photo picker, the sync
 * broadcast or other screens opened through ActivityLauncher. A new head photo goes from album or
 * camera through the system crop activity and returns as a bitmap extra, which is saved as a PNG
 * and uploaded with FileUploader. The nickname dialog sends the trimmed text to the server through
 * VolleyNetClient. initViews must run before any use of context or appContext because it assigns
 * both, and the camera output Uri is carried across recreation in the saved-instance bundle.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.ExperienceBean;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 个人设置界面：头像上传、昵称、个人签名、绑定手机/邮箱、修改密码、同步等
 */
public class UserInfoSetting extends BaseActivity implements View.OnClickListener {
	ImageWithText nicknameItem;

	AppContext appContext;
	Context context;
	ImageWithText boundPhoneItem;
	LoadingDialog loadingDialog;


	String picturePath = "/mirelor/pic";
	private ImageWithText passwordItem;

	private ImageWithText  lastSyncItem;
	CircleHeadImageView headImage;
	private static final int REQUEST_CODE_PICK_IMAGE_FROM_ALBUM = 1;// 相册选取  
	private static final int REQUEST_CODE_PICK_IMAGE_FROM_CAMERA = 0;// 相机拍照
	private static final int REQUEST_CODE_PICK_IMAGE_CROP = 2;
	public static final int REQUEST_CODE_CROP_FROM_SYSTEM = 3;
	//个人界面，我的签名
	private ImageWithText signatureItem;

	//上传头像开始通知主线程的消息what值
	static final int UPLOAD_HEADPHOTO_START = 1;
	//上传头像完成，通知主线程更新头像的消息what值
	static final int UPLOAD_HEADPHOTO_FINISH = 2;
	String nickname;
	//用户经验值模块
	private ImageWithText experienceItem;

	/**
	 * Content Uri inserted into MediaStore before the camera is launched; the camera writes the
	 * photo there and onActivityResult crops from it. It is saved in onSaveInstanceState and
	 * restored in onCreate so it survives the activity being recreated while the camera app is in
	 * front.
	 */
	Uri captureUri;
	private static final String CAPTUREURI = "captureUri";
	/**
	 * Equals REQUEST_CODE_CROP_FROM_SYSTEM (3), so results of crops started by startCrop are
	 * handled by that case in onActivityResult.
	 */
	private final int cropRequestCode = 3;
	private final int albumRequestCode = 4;
	/**
	 * Appended to the user's sn to form the preference key read in onCreate, e.g. sn "A1" gives
	 * "A1_gold".
	 */
	private final String goldSuffix = "_gold";
	private LinearLayout cardLayout;
	private String pendingValue = "";

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// Assigned here rather than at declaration; onCreate reads context right after calling
		// this method, so this call must stay before that read.
		context = UserInfoSetting.this;
		appContext = (AppContext) context.getApplicationContext();

		boundPhoneItem = (ImageWithText) findViewById(R.id.chang_bound_phone);
		boundPhoneItem.setRightTextColor(R.color.RGB_808080);

		passwordItem = (ImageWithText) findViewById(R.id.chang_phone_password);

		nicknameItem = (ImageWithText) findViewById(R.id.tv_user_nickname);
		nicknameItem.setRightTextColor(R.color.RGB_808080);

		experienceItem = (ImageWithText) findViewById(R.id.user_me_my_experience);
		experienceItem.setVisibility(View.GONE);
		experienceItem.setRightTextColor(R.color.RGB_808080);

		signatureItem = (ImageWithText) findViewById(R.id.user_account_signature);
		signatureItem.setRightTextColor(R.color.RGB_808080);

		lastSyncItem  = (ImageWithText)findViewById(R.id.user_last_sync_time);
		lastSyncItem.setRightTextColor(R.color.RGB_808080);

		headImage = (CircleHeadImageView) findViewById(R.id.user_me_account_image);

		cardLayout = (LinearLayout)findViewById(R.id.user_me_card_layout);

		experienceItem.setOnClickListener(this);
		signatureItem .setOnClickListener(this);
		boundPhoneItem.setOnClickListener(this);
		passwordItem.setOnClickListener(this);
		nicknameItem.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		lastSyncItem.setOnClickListener(this);
		// When NetworkUtils.isNotChinese is true the row is relabelled for email binding, matching
		// the branch in onClick that opens a different screen for those users.
		if (NetworkUtils.isNotChinese(UserInfoSetting.this)){
			boundPhoneItem.setLeftText(getString(R.string.BoundEmailStr3));
		}
	}

	/**
	 * 通过当前照片的绝对路径Uri，跳转到系统自带的裁切功能  

	 */
	private void startCrop(Uri uri, int size) {
		// Asks the system crop activity for a square (aspect 1:1) image of size by size pixels,
		// returned inline as the "data" bitmap extra because return-data is true; the result comes
		// back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", size);  
		intent.putExtra("outputY", size);  
		intent.putExtra("return-data", true); 
		startActivityForResult(intent, cropRequestCode);
	}

	/**
	 * 修改用户名（昵称）,向服务器请求
	 * @param et
	 */
	void updateUsername(final EditText et) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Trimmed before sending, so leading or trailing spaces are not sent; the callback
		// receives the same trimmed string.
		final String username = et.getText().toString().trim();
		params.put("username", username);
		VolleyNetClient.getClient(appContext).requestJsonDataNew(UserApiUrls.resetUsername, params,true, new ResetPasswordCallback(UserInfoSetting.this,username));
	}


	/**
	 * 上传头像
	 */
	 private void uploadHeadPhoto(File mFile) {
			// The absolute path is what gets uploaded, and ImageUploadCallback is given that same
			// path.
			String file = mFile.getAbsolutePath();
			FileUploader.uploadFile(appContext, UserApiUrls.uploadHeadPhoto, file, new ImageUploadCallback(UserInfoSetting.this, file));
	 }
	
	
	/**
	 * 显示对话选择框
	 * 
	 */
	private void showHeadPhotoDialog() {
		final Dialog dialog = new Dialog(context, R.style.buttomDialog);
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		// Setting y to the full display height pushes the dialog to the bottom edge of the screen.
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
		dialog.setContentView(R.layout.bottom_dialog_whit_button);
		Button dialogFromAlbum = (Button) dialog.findViewById(R.id.two_button_dialog_top_button);
		dialogFromAlbum.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_album));
		Button dialogFromCamera = (Button) dialog.findViewById(R.id.two_button_dialog_center_button);
		dialogFromCamera.setVisibility(View.VISIBLE);
		dialogFromCamera.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_camera));
		Button dialogCancel = (Button) dialog.findViewById(R.id.two_button_dialog_blood_button);
		dialogCancel.setText(getResources().getString(R.string.cancel));
			
		dialogFromAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*"); 
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_FROM_ALBUM);

			}
		});
		
		dialogFromCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// An empty MediaStore row is created first so the camera app has a destination Uri
				// to write the photo into via EXTRA_OUTPUT.
				captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_FROM_CAMERA);

			}
		});
		
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The dialog is shown only while the activity is not finishing, so no window is added for
		// an activity that is already closing.
		if (!dialog.isShowing() && !this.isFinishing()){
			dialog.show();
		}
		
		Window dialogWindow = dialog.getWindow();
		
		// Layout is applied after show so the dialog spans the full screen width with height
		// wrapping its content.
		dialogWindow.setLayout(NetworkUtils.getScreenWidth(this), LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 弹出更改昵称布局界面
	 */
	private void showNicknameDialog() {
		final Dialog dialog = new Dialog(context, R.style.nextDialog_radius_40);
		dialog.setContentView(R.layout.dialog_change_nickname);
		Button dialogCancel = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
		dialogCancel.setText(getResources().getString(R.string.cancel));
		Button dialogCommit = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
		dialogCommit.setText(getResources().getString(R.string.sure));
		final EditText nickname = (EditText)dialog.findViewById(R.id.et_edit_nickname);
		// Caps the nickname at 20 characters and strips spaces while the user types.
		nickname.addTextChangedListener(new NicknameLengthWatcher(nickname, 20));
		// Pre-fills the field with the nickname currently shown on the row; the next step places
		// the cursor at its end.
		if (nicknameItem.getRightText().length()>0){
			nickname.setText(nicknameItem.getRightText());
		}
		
		nickname.setSelection(nickname.getText().length());

		nickname.setFocusable(true);
		nickname.setFocusableInTouchMode(true);
		nickname.requestFocus();
		dialogCancel.setOnClickListener(new DialogOnClickListener(dialog));
		dialogCommit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or all-space input shows a toast and leaves the dialog open; otherwise the
				// request is sent and the dialog closes without waiting for the reply.
				if (nickname.getText().toString().trim().length()>0){
					updateUsername(nickname);
					dialog.dismiss();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInputFromInputMethod(nickname.getWindowToken(), 0);
				}else{
					ToastUtils.ToastMessage(UserInfoSetting.this, getResources().getString(R.string.user_inputnicName_notnull));
				}

			}
		});
		// The keyboard is requested only once the dialog is on screen, since the EditText has no
		// window to attach input to before then.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {

				InputMethodManager inputManager = (InputMethodManager) nickname.getContext()
				        .getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(nickname, InputMethodManager.HIDE_IMPLICIT_ONLY);   
				
			}
		});
		if (!dialog.isShowing() && !this.isFinishing()){
			dialog.show();
		}
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout((int)getResources().getDimension(R.dimen.px_to_dip_570), LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Dismisses the dialog it was constructed with; used for the nickname dialog's cancel button.
	 */
	private class DialogOnClickListener implements OnClickListener{
		Dialog dialog;
		public DialogOnClickListener(Dialog dia){
			this.dialog = dia;
		}
		@Override
		public void onClick(View v) {
			this.dialog.dismiss();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
			
		}
		
	}
	
	/**
	 * 刷新昵称显示
	 */
	final  void refreshNicknameView() {
		// Shows the nickname field, which onCreate fills from the active user.
		nicknameItem.setRightText(nickname);
	}
	
	/**
	 * 发送上传开始消息
	 */
	final void sendUploadStartMessage() {
		// Posts UPLOAD_HEADPHOTO_START to uiHandler so the handling runs on the thread that owns
		// that handler.
		Message msg = new Message();
		msg.what = UPLOAD_HEADPHOTO_START;
		uiHandler.sendMessage(msg);
	}

	
	Handler headPhotoHandler = new HeadPhotoUploadHandler(this);
	private Handler uiHandler = new SettingDismissHandler(this);


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("chen", "resultCode:"+resultCode+"-----------"+"requestCode:"+requestCode);
		// Flow: album (1) or camera (0) result goes to startCrop at 150 px, the crop result (3)
		// carries a bitmap that is saved as a PNG and uploaded.
		switch (requestCode) {
    		case REQUEST_CODE_PICK_IMAGE_FROM_CAMERA:
    			if (resultCode == RESULT_OK) {
    				// captureUri takes priority because the camera wrote to EXTRA_OUTPUT;
    				// data.getData() is used only when no capture Uri is held.
    				if (captureUri != null){
    					startCrop(captureUri, 150);
    				}else if (data != null) {
    					Uri uri = data.getData();  
    					if (uri != null) {
    						startCrop(uri, 150);
    					}
    				}
    			}
    			break;
			case REQUEST_CODE_PICK_IMAGE_FROM_ALBUM:  
    			if (data != null && resultCode == RESULT_OK) {
    				Uri uri = data.getData();
    				if (uri != null) {
    					startCrop(uri, 150); 
    				}
    			}
    	
    			break;  
			case REQUEST_CODE_PICK_IMAGE_CROP:
				if (data!=null && resultCode == RESULT_OK) {  
					// Expects a File under "capture_image_file"; a null file means the image is
					// gone, which is reported with a toast.
					File mFile = (File)data.getSerializableExtra("capture_image_file");
					if (mFile != null){
						uploadHeadPhoto(mFile);

					}else{
						ToastUtils.ToastMessage(this, getResources().getString(R.string.user_card_head_photo_dialog_deleted), Toast.LENGTH_SHORT);
					}

				}
				break;
			case REQUEST_CODE_CROP_FROM_SYSTEM:
				// Handled whenever data and its extras are present; resultCode is not consulted in
				// this case.
				if (data != null){
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// The inline bitmap from the crop is written to disk by
						// FileUploader.saveBitmapPNG and the returned path is uploaded.
						String fileName = FileUploader.saveBitmapPNG(context, photo);
						File mFile = new File(fileName);

						if (mFile != null){
							uploadHeadPhoto(mFile);

						}else{
							ToastUtils.ToastMessage(UserInfoSetting.this, getResources().getString(R.string.user_card_head_photo_dialog_deleted), Toast.LENGTH_SHORT);
						}
					}
				}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chang_phone_password:
				//修改密码
				MobclickAgent.onEvent(this, "c145");
				ActivityLauncher.getInstance(UserInfoSetting.this).showActivity("user", 2208);
				break;
			//点击我的绑定手机或者邮箱完成绑定
			case R.id.chang_bound_phone:
				//大陆用户跳转绑定手机，非大陆用户跳转绑定邮箱
				MobclickAgent.onEvent(this, "c144");
				// Mainland users open screen 2229 and others 2247; the row label set in initViews
				// follows the same test.
				if (!NetworkUtils.isNotChinese(UserInfoSetting.this)) {
					ActivityLauncher.getInstance(UserInfoSetting.this).showActivity("user", 2229);
				}else{
					ActivityLauncher.getInstance(UserInfoSetting.this).showActivity("user", 2247);
				}
				break;
			// 修改昵称
			case R.id.tv_user_nickname:
				MobclickAgent.onEvent(this, "c140");
				showNicknameDialog();
				break;
			// 个人签名
			case R.id.user_account_signature:
				MobclickAgent.onEvent(this, "c141");
				ActivityLauncher.getInstance(UserInfoSetting.this).showActivity("user", 2216);
				break;

			case R.id.user_me_my_experience:// 我的经验
				MobclickAgent.onEvent(this, "c142");
				ActivityLauncher.getInstance(UserInfoSetting.this).showActivity("user", 2213);
				break;
			//点击更新设备数据
			case R.id.user_last_sync_time:
				MobclickAgent.onEvent(this, "c143");
				//APP点击同步
				MobclickAgent.onEvent(appContext, EventIds.MY_ACCOUNT_SYNC);
				// Sync is requested by broadcasting event 16 only when a network is connected;
				// otherwise a toast explains why nothing happens.
				if (NetworkUtils.isNetworkConnected(context)){

					UIBroadcastReceiver.sendBroadcast(UserInfoSetting.this, 16, null);
					
				}else{
					ToastUtils.ToastMessage(context, getResources().getString(R.string.network_not_connected_tips));
				}
				break;
			//点击头像更换
			case R.id.user_me_card_layout:
				MobclickAgent.onEvent(this, "c139");
				//弹框选择调用摄像头或从相册中选择
				showHeadPhotoDialog();

				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(UserInfoSetting.this).inflate(R.layout.user_activity_user_info_setting_layout, null));
		this.setTitle(getResources().getString(R.string.user_info_setting));
		//初始化控件
		initViews();
		loadingDialog = LoadingDialog.getInstance();
		// Local variable shadowing the field; the call works only because initViews has already
		// set context.
		AppContext appContext = ((AppContext)context.getApplicationContext());
		User user = appContext.getActiveUser();
		if(user != null){
			String sn = user.getSn();
			nickname = user.getName();
			PreferenceHelper.newInstance(context).getIntValue(sn + goldSuffix);
		}
		if(savedInstanceState != null) {
			// Restores the camera Uri saved in onSaveInstanceState, so a camera result that
			// arrives after recreation can still be cropped.
			if(savedInstanceState.getString(CAPTUREURI) != null) {
				captureUri = Uri.parse(savedInstanceState.getString(CAPTUREURI));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any pending request tagged ScoreUrls.getGold so its reply is not delivered after
		// the activity is gone.
		VolleyNetClient.getClient(context).cancelRequest(ScoreUrls.getGold);
		super.onDestroy();
	}

	/**
	 * 刷新昵称、签名、经验等级、最后同步时间和头像
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String sn;
		// Re-reads the user from the local database on every resume, so nickname or signature
		// changes made on other screens appear when returning here.
		if(UserDbManager.getInstance(context) != null && appContext.getActiveUser() != null) {
			sn = appContext.getActiveUser().getSn();
			if(sn != null){
				User user = UserDbManager.getInstance(context).queryUserBySn(sn);
				if(user != null) {
					// Guest (temporary) users are sent away; finish() only schedules closing, so
					// the rows below are still filled.
					if (user.isTemp()){//游客模式，关闭当前界面
						this.finish();
					}
					String nickname = user.getName();

					// An empty or missing value blanks the row instead of leaving older text in
					// place.
					if (!StringUtils.isEmpty(nickname)){
						nicknameItem.setRightText(nickname);
					}else {
						nicknameItem.setRightText("");
					}
					//设置签名
					String signatruecontent = user.getSignature();
					if (!StringUtils.isEmpty(signatruecontent)){
						signatureItem.setRightText(signatruecontent);
					}else {
						signatureItem.setRightText("");
					}
				}
			}
		}

		String[] level = getResources().getStringArray(R.array.user_experience_level);
		if(UserDbManager.getInstance(context) != null && appContext.getActiveUser() !=null)	{
			ExperienceBean bean = UserDbManager.getInstance(context).queryUserExperienceBySn(appContext.getActiveUser().getSn());
			// Levels are 1-based: level 3 shows level[2], while a missing bean or level 0 shows
			// level[0].
			if (bean != null && bean.getLevel() > 0){
				experienceItem.setRightText(level[bean.getLevel() - 1]);
			} else {
				experienceItem.setRightText(level[0]);
			}
			//获取本地最后上传时间
			if (SuggestHelper.getLastSyncTime(this,appContext.getActiveUser().getSn())!=""){
				lastSyncItem.setRightText(SuggestHelper.getLastSyncTime(this,appContext.getActiveUser().getSn()));
			}

			// The head photo is reloaded from the URL built from the sn on each resume, so a newly
			// uploaded photo appears when returning here.
			VolleyNetClient.getClient(appContext).loadImage(headImage, UserApiUrls.getUserHeadPhotoUrl(appContext.getActiveUser().getSn()));
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null Uri is stored; onCreate checks that the key is present before parsing
		// it.
		if(captureUri != null) {
			outState.putString(CAPTUREURI, captureUri.toString());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Enforces two rules on the nickname field: no spaces and at most maxLength characters.
	 */
	private class NicknameLengthWatcher implements TextWatcher{

		private EditText editText;
		private int  maxLength;

		public NicknameLengthWatcher(EditText et,int maxLength){
			this.editText = et;
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = editText.getText();
			// setText re-enters this watcher; on the second pass the text has no spaces, so it
			// reaches the length check and both rules end up applied.
			if (!TextUtils.isEmpty(editable) && editable.toString().contains(" ")){
				editText.setText(editable.toString().replace(" ",""));
				editText.setSelection(editText.getText().length());
			}else if(editable.length()>maxLength){
				// The cursor is remembered and clamped after truncation: with max 20 and a
				// 21-character text, a cursor at 21 moves to 20 while a cursor at 5 stays at 5.
				int editStart = Selection.getSelectionEnd(editable);
				editText.setText(editable.toString().substring(0,maxLength));

				Editable newable = editText.getText();

				int selEndIndex =  editStart > newable.length() ? editText.length() : editStart;
				Selection.setSelection(newable, selEndIndex);
				com.mirelor.common.ui.views.ToastUtils.showToast(context,getResources().getString(R.string.out_is_inValid), com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
				editText.requestFocus();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}


}
