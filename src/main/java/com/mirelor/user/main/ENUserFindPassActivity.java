/*
 * Asks the server to recover the password for an email address. One button serves two roles,
 * chosen by its label: while it reads the "next" string it calls requestFindPassword, and with any
 * other label it closes the screen. requestFindPassword checks the network and that the address is
 * not empty, shows the loading dialog, then posts mode "User_Email" and the address to
 * findPassword with a FindPassResultListener. dismissLoading is package-visible, so other classes
 * in this package can close the dialog.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录——找回密码界面
 */
public class ENUserFindPassActivity extends BaseBaseActivity implements View.OnClickListener {

	EditWithIcon emailInput;
	LoadingDialog loadingDialog;
	TextView tipText;
	Button submitButton;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.en_user_find_pass_activity);
		context = this;
		loadingDialog = LoadingDialog.getInstance();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTitle();
		// The handler is built on the first resume only; the null check keeps later resumes from
		// replacing it.
		initHandler();
	}


	private Handler handler = null;

	private void initHandler() {
		if (handler == null) {
			handler = new FindPassHandler(this);
		}

	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		setTitle(getResources().getString(R.string.user_find_password));
		setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
	}


	private void initViews() {
		emailInput = (EditWithIcon) findViewById(R.id.user_phone_register_edit);
		tipText = (TextView) findViewById(R.id.tip);
		submitButton = (Button) findViewById(R.id.user_register_button);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user_register_button:
				// Comparing the label with R.string.next makes the button text act as the screen's
				// state.
				if (submitButton.getText().toString().equals(getString(R.string.next))) {
					MobclickAgent.onEvent(this, "c188");
					requestFindPassword();
				} else {
					finish();
				}
				break;
		}
	}

	/**
	 * 关闭加载框
	 */
	final void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}


	private void requestFindPassword() {
		// Both early returns come before the dialog is shown, so neither can leave it open.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.ToastMessage(this, getString(R.string.network_not_connected_tips));
			return;
		}

		if (loadingDialog != null) {
			loadingDialog = LoadingDialog.getInstance();
		}
		if (StringUtils.isEmpty(emailInput.getText().toString())) {
			ToastUtils.ToastMessage(this, getString(R.string.input_your_email_address));
			return;
		}
		loadingDialog.show(this, getString(R.string.Checking_Value));
		String userName = emailInput.getText().toString();
		Map<String, String> param = new HashMap<String, String>();
		param.put("mode", "User_Email");
		param.put("value", userName);
		VolleyNetClient.getClient(getApplicationContext()).requestJsonDataNew(UserApiUrls.findPassword, param, true,
				new FindPassResultListener(this));
	}

}
