package com.mirelor.user.main;

import android.app.Activity;
import android.app.Dialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机验证码
 */
public class UserCheckCodeActivity extends BaseActivity {
	private EditWithIcon nameInput;
	Activity activity;
	
	EditWithIcon codeInput, phoneInput, passwordInput;
	Button checkCode;
	private LinearLayout logLayout;
	LoadingDialog progressDialog;

	String typePage;
	private String initialPhone;
	private Bundle extras;

	private IconTextView agreeCheckbox;

	boolean sendEnabled = true;

	int countdownSeconds = 60;

	private String servicePhone;
	LinearLayout phoneTipsLayout;
	TextView dialPhoneText;
	boolean phoneRevealed;

	LoginHelper.LoginListener requestCallback = new CheckCodeLoginListener(this);

	private LinearLayout phoneLayout;
	Runnable countdownRunnable = new ResendCountdownRunnable(this);
	
    Handler resultHandler = null;
    Handler smsHandler = null;

	private void initHandlers() {
		// Create the handlers once
		if(resultHandler == null){
			resultHandler = new UserCheckCodeHandler(this);
		}
		if(smsHandler == null){
			smsHandler = new SmsCodeHandler(this);
		}
	}

	AppSettings settings;

	private void showCallDialog(String phone) {
		final Dialog dialog = new Dialog(this, R.style.WheelDialog);
		dialog.setContentView(R.layout.common_dialog_with_two_button);
		Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
		leftButton.setText(getResources().getString(R.string.cancel));
		Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
		rightButton.setText(getResources().getString(R.string.call));
		TextView tv = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
		tv.setText(phone);
		leftButton.setOnClickListener(new CheckCodeDismissListener(this, dialog));
		rightButton.setOnClickListener(new CallPhoneClickListener(this, dialog, phone));
		dialog.show();
	}

	final void cancelRequests(){
		VolleyNetClient.getClient(activity).cancelRequest(
				UserApiUrls.checkPhoneCode);
		VolleyNetClient.getClient(activity).cancelRequest(
				UserApiUrls.sendMobileCodeV3);
		VolleyNetClient.getClient(activity).cancelRequest(
				UserApiUrls.findPassword);
	}
	
	final void startCountdown(){
		checkCode.setClickable(false);
		checkCode.setBackgroundColor(getResources().getColor(R.color.RGB_AAB2BD));
		resultHandler.post(countdownRunnable);
	}
	
	ContentObserver smsObserver = new SmsContentObserver(this, smsHandler);
	
	final String readCodeFromSms() {
		Cursor cursor = null;
		try {
			Uri inboxUri = Uri.parse("content://sms/inbox");
			cursor = managedQuery(inboxUri,
					new String[] { "address", "person", "body" }, // Columns
																	// returned
																	// by
																	// this
																	// query
					" read = ?", // WHERE clause; unread messages only
					new String[] { String.valueOf(0) },
					"date desc"); // Newest first
			if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String body = cursor.getString(cursor
							.getColumnIndex("body"));
					body = body.replaceAll("\n", "");
					if (!StringUtils.isEmpty(body)
							&& body.contains(getResources().getString(
									R.string.phone_check_code))
							&& body.contains(getResources().getString(
									R.string.register_mirelor))) {
						return StringUtils.getMessageCode(body, 4);
					}
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	private void initViews() {
		checkCode = (Button) findViewById(R.id.btn_check_code);

		codeInput = (EditWithIcon) findViewById(R.id.ewi_code);
		nameInput = (EditWithIcon) findViewById(R.id.ewi_name);

		phoneInput = (EditWithIcon) findViewById(R.id.ewi_phone_or_code);

		passwordInput = (EditWithIcon) findViewById(R.id.ewi_pwd);

		passwordInput.setEditInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setPasType();
		passwordInput.setRightImageSelected(true);
		passwordInput.setEtInputBoxShow(true);
		passwordInput.setEditSelection(passwordInput.getText().length());
		passwordInput.setOnRightImageClickedListener(new RightImageClickListener(this));
		
		agreeCheckbox = (IconTextView) findViewById(R.id.itv_agree);
		agreeCheckbox.setSelected(true);

		logLayout = (LinearLayout) findViewById(R.id.ll_show_log);
		
		phoneTipsLayout = (LinearLayout) findViewById(R.id.ll_show_phone_tips);
		
		phoneLayout = (LinearLayout) findViewById(R.id.ll_show_phone);
		
		dialPhoneText = (TextView) findViewById(R.id.tv_dial_phone);
		
		if (typePage.equals("typeFindpass")) {
			phoneInput.setLeftIcon(R.string.icon_string_phone);
			phoneInput.getmEdit().setInputType(InputType.TYPE_CLASS_PHONE);
			phoneInput.setEditHint(getResources().getString(
					R.string.input_your_phone_number));
			logLayout.setVisibility(View.GONE);
			codeInput.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.GONE);
			checkCode.setText(getResources().getString(
					R.string.send_check_code));
		} else {
			phoneInput.setLeftIcon(R.string.icon_string_error);
			phoneInput.getmEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
			logLayout.setVisibility(View.VISIBLE);
			nameInput.setVisibility(View.VISIBLE);
			codeInput.setVisibility(View.GONE);
			phoneInput.setEditHint(getResources().getString(
					R.string.user_input_code));
			passwordInput.setEditHint(getResources().getString(
					R.string.user_input_password));
			nameInput.setEditChangedListener(new CodeLengthWatcher(nameInput.getmEdit(), 20));
			checkCode.setText(getResources().getString(
					R.string.resend_check_code));
		}
		passwordInput.setEditChangedListener(new NoSpaceTextWatcher(this));
	}

	private void updateTitle() {
		int title = typePage.equals("typeFindpass") ? R.string.user_forget_password
				: R.string.user_register;
		setTitle(getResources().getString(title));
		this.setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
	}
	
	private boolean isNetworkAvailable(){
		return NetworkUtils.isNetworkConnected(getBaseContext());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_code: {
			if(!NetworkUtils.isDoubleClick()){
				if (!sendEnabled) {
					return;
				}
				MobclickAgent.onEvent(UserCheckCodeActivity.this, "c190");
				String phone = phoneInput.getText().toString();
				String type = "typeFindpass";
				if(typePage.equals("typeRegister")){
					phone = initialPhone;
					type = "typeRegister";
				}
				if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNumber(phone)) {
					if (typePage.equals("typeFindpass")) {
						phoneInput.requestFocus();
					}
					TipsDialog.showDialogTips(activity,
							getResources().getString(R.string.phone_number_is_inValid));
					return;
				}
				extras.putString("phoneNumber", phone);
				if (isNetworkAvailable()) {
					sendEnabled = false;
					RegisterHelper.sendCode(activity, 1, type, phone, new CheckCodeRequestCallback(this));
				} else {
					ToastUtils.showToast(getBaseContext(),
							R.string.network_not_connected_tips,
							ToastUtils.DNUSHORT);
				}
			}
			
			break;
		}
		case R.id.btn_finish: {
			
			if (typePage.equals("typeRegister")) { // 注册
				MobclickAgent.onEvent(UserCheckCodeActivity.this, "c193");
				//判断是否点击了"我已阅读并同意遵循协议中的所有内容"
				if(!agreeCheckbox.isSelected()){
					TipsDialog.showDialogTips(activity, getString(R.string.please_read_servicer_list));
					return;
				}
				
				if ( android.text.TextUtils.isEmpty(phoneInput.getmEdit().getText().toString().trim())) {
					ToastUtils.showToast(getBaseContext(), R.string.empty_is_inValid_code, ToastUtils.DNUSHORT);
					return;
				}
				
				if (RegisterHelper.checkInput(activity,nameInput.getmEdit(), passwordInput.getmEdit())) {
					// 网络不可用
					if (!isNetworkAvailable()) {
						ToastUtils.showToast(getBaseContext(),
								R.string.network_not_connected_tips,
								ToastUtils.DNUSHORT);
						return;
					} 
					MobclickAgent.onEvent(getBaseContext(), EventIds.REGISTERDONE);
					extras.putString("registerName", nameInput.getText().toString());
					extras.putString("registerPass", passwordInput.getText().toString());
					extras.putString("phoneCode" , phoneInput.getText().toString());
					RegisterHelper.checkName(activity, extras, resultHandler);
				}
			} else { // 找回密码
				String phone = phoneInput.getText();
				String password = passwordInput.getText();
				String code = codeInput.getText();
				// 检测输入
				if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNumber(phone)) {
					phoneInput.requestFocus();
					ToastUtils.showToast(getBaseContext(),
							R.string.phone_number_is_inValid,
							ToastUtils.DNUSHORT);
					return;
				}
				if(TextUtils.isEmpty(code) || !code.matches("^\\d{4}$")){
					codeInput.requestFocus();
					int message = R.string.phone_code_is_inValid;
					if(StringUtils.isEmpty(code)){
						message = R.string.code_can_not_be_empty;
					}
					ToastUtils.showToast(getBaseContext(), message,
							ToastUtils.DNUSHORT);
					return;
				}
				if(!RegisterHelper.isPassOK(activity, password)){
					passwordInput.requestFocus();
					return;
				}
				if (isNetworkAvailable()) {
					resultHandler.obtainMessage(2).sendToTarget();
					Bundle extrasCopy = new Bundle();
					extrasCopy.putString("phoneNumber", phone);
					extrasCopy.putString("phoneCode", code);
					extrasCopy.putString("registerPass", password);
					RegisterHelper.findPass(activity, extrasCopy, new ForgetPasswordCallback(this));
				} else {
					ToastUtils.showToast(getBaseContext(),
							R.string.network_not_connected_tips,
							ToastUtils.DNUSHORT);
				}
			}
			break;
		}
		case R.id.itv_agree:{
			agreeCheckbox.setSelected(!agreeCheckbox.isSelected());
			break;
		}
		case R.id.tv_service_phone:{
			showCallDialog(getResources().getString(R.string.voice_service_phone));
			break;
		}
		case R.id.tv_show_phone:{
			MobclickAgent.onEvent(UserCheckCodeActivity.this, "c191");
			String phone = phoneInput.getText().toString();
			if(typePage.equals("typeRegister")){
				phone = initialPhone;
			}
			//收起键盘
			hideSoftInput();
			phoneLayout.setVisibility(View.VISIBLE);
			//发送请求
			if(!phoneRevealed){
				RegisterHelper.sendCode(activity, 2, typePage, phone, new CheckCodeTelephoneNumberCallback(this));
			}
			break;
		}
		}
	}

	private class CodeLengthWatcher implements TextWatcher {

		private EditText editText;
		private int maxLength;
		
		public CodeLengthWatcher(EditText editText, int maxLength) {
			this.editText = editText;
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			if (!TextUtils.isEmpty(editable) && editable.toString().contains(" ")) {
				editText.setText(editable.toString().replace(" ", ""));
				editText.setSelection(editText.getText().length());
				return;
			}

			int len = editable.length();

			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String truncated = str.substring(0, maxLength);
				editText.setText(truncated);
				editable = editText.getText();
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editText.length();
				}
				Selection.setSelection(editable, selEndIndex);

				ToastUtils.showToast(activity, getResources().getString(R.string.out_is_inValid),
						ToastUtils.DNUSHORT);
				editText.requestFocus();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_check_code_activity);
		activity = UserCheckCodeActivity.this;
		settings = AppSettings.getInstance(activity);
		this.getContentResolver().registerContentObserver( 
                Uri.parse("content://sms/"), true, smsObserver);   
		extras = getIntent().getExtras();
		if (extras != null) {
			typePage = extras.getString("typePage");
			initialPhone = extras.getString("phoneNumber");
		} else {
			typePage = "typeRegister";
		}
		
		servicePhone = settings.getStringValue("telephone_number");
		if(TextUtils.isEmpty(servicePhone)){
			servicePhone = getResources().getString(R.string.voice_phone);
		}
		
		initViews();
		progressDialog = LoadingDialog.getInstance();
		initHandlers();

		if (typePage.equals("typeRegister")) { // 发送手机验证码。
			// 网络不可用
			if (isNetworkAvailable()) {
				RegisterHelper.sendCode(activity, 1, typePage, initialPhone, new SendCodeCallback(this));
				startCountdown();
			} else {
				ToastUtils.showToast(getBaseContext(),
						R.string.network_not_connected_tips,
						ToastUtils.DNUSHORT);
				return;
			}
		} else {
			if (!StringUtils.isEmpty(initialPhone)
					&& StringUtils.isMobileNumber(initialPhone)) {
				phoneInput.setText(initialPhone);
				phoneInput.setEditSelection(initialPhone.length());
			}
		}
		progressDialog.setOnCancelListener(new UserCheckCodeCancelListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTitle();
	}

	public void resetTimerCount() {
		resultHandler.removeCallbacks(countdownRunnable);
		countdownSeconds = 60;
		checkCode.setClickable(true);
		checkCode.setBackgroundColor(getResources().getColor(R.color.RGB_48CFAD));
		checkCode.setText(getResources().getString(R.string.resend_check_code));
	}
	
}
