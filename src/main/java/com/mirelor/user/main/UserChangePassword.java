/*
 * Screen where the signed-in user sets a new password. initViews wires up three password fields.
 * It hides the old-password field and its divider when the active user's login type is not
 * MIRELOR, and gives every field an input filter and a space-stripping watcher. A click on the
 * reset button runs validateInput, shows a loading dialog, and then calls submitPasswordChange,
 * which builds a signed request with MD5-hashed passwords and sends it through VolleyNetClient.
 * loginType is set once in initViews and decides both whether the old password is checked and
 * whether it is sent. sendResultMessage posts a message that the handler turns into dismissing the
 * dialog and finishing the activity.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码.
 */
public class UserChangePassword extends BaseActivity implements View.OnClickListener {
	private EditText beforePassword, newPasswordAgain;
	EditText newPassword;
	LoadingDialog progressDialog;
	Context context;
	AppContext appContext;
	private View passwordLine;
	
	
	/**
	 * Defaults to MIRELOR, so the old password stays required when initViews finds no active user.
	 */
	private LoginType loginType = LoginType.MIRELOR;

	private void initViews() {
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		beforePassword = (EditText) findViewById(R.id.user_reset_password_before_password);
		beforePassword.setInputType(InputType.TYPE_CLASS_TEXT 
	            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		newPassword = (EditText) findViewById(R.id.user_reset_password_new_password);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT
	            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordAgain = (EditText) findViewById(R.id.user_reset_password_new_password_again);
		newPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT
	            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button resetPasswordButton = (Button) findViewById(R.id.user_reset_password_reset_button);
		resetPasswordButton.setOnClickListener(this);
		passwordLine = findViewById(R.id.user_reset_password_line);
		
		// Hiding the field matches the loginType test in validateInput and submitPasswordChange,
		// so a hidden old-password field is never read or sent.
		if (appContext.getActiveUser() != null) {
			loginType = appContext.getActiveUser().getLoginType();
			if(loginType != LoginType.MIRELOR){
				beforePassword.setVisibility(View.GONE);
				passwordLine.setVisibility(View.GONE);
			}
		}
		
		// Each field gets its own one-element array from a separate createInputFilters call.
		newPassword.setFilters(createInputFilters());
		beforePassword.setFilters(createInputFilters());
		newPasswordAgain.setFilters(createInputFilters());
		
		// Each watcher holds its own EditText, so spaces are stripped only from the field being
		// edited.
		newPassword.addTextChangedListener(new SpaceStripWatcher(newPassword));
        beforePassword.addTextChangedListener(new SpaceStripWatcher(beforePassword));
        newPasswordAgain.addTextChangedListener(new SpaceStripWatcher(newPasswordAgain));
	}

	private InputFilter[] createInputFilters() {
		InputFilter[] filters = new InputFilter[1];  
        filters[0] = new AsciiInputFilter(this);  
        return filters;
	}
	
	/**
	 * Checks run in order and stop at the first failure, focusing the field at fault. For example,
	 * a 5-character new password fails the length check before the two new entries are compared.
	 */
	private boolean validateInput() {
		String before = "";
		if(loginType == LoginType.MIRELOR){
			before = beforePassword.getText().toString();
			if (StringUtils.isEmpty(before)) {
				TipsDialog.showDialogTips(context,
						getResources().getString(R.string.user_pasd_isEmpty));
				beforePassword.requestFocus();
				return false;
			}
		}
		
		String password = newPassword.getText().toString();
		// The minimum is six characters: "abc12" is rejected and "abc123" passes.
		if (StringUtils.isEmpty(password) || password.length() < 6) {
			TipsDialog.showDialogTips(context, getResources()
					.getString(R.string.psw_is_inValid));
			newPassword.requestFocus();
			return false;
		}
		if (!password.equals(newPasswordAgain.getText().toString())) {
			TipsDialog.showDialogTips(context,
					getResources().getString(R.string.pass_twince_not_same));
			newPasswordAgain.requestFocus();
			return false;
		}
		// A new password equal to the old one is reported with a Toast rather than the tips dialog
		// used above, and no field takes focus.
		if(loginType == LoginType.MIRELOR){
			if (before.equals(password)) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.pass_twince_same),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing are dropped, so dismiss and
			// finish are not run again on a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 1111 is the code that sendResultMessage sets.
			case 1111:
				if (!isFinishing() && null != progressDialog) {
					progressDialog.dismiss();
				}
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	final void sendResultMessage() {
		Message msg = handler.obtainMessage();
		msg.what = 1111;
		handler.sendMessage(msg);
	}

	private void submitPasswordChange() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Milliseconds are cut to whole seconds, so 12345678 ms becomes "12345".
		String ctime = String.valueOf(System.currentTimeMillis() / 1000);
		
		User activeUser = appContext.getActiveUser();
		if (activeUser == null)
			return;
		
		String currentAccessToken = activeUser.getAccessToken();
		String csign = "";

		params.put("ctime", ctime);
		params.put("token", currentAccessToken);

		JSONObject cdata = new JSONObject();
		try {
			if(loginType == LoginType.MIRELOR){
				// Each password is trimmed and MD5-hashed before it goes into cdata, so cdata
				// never holds plain text.
				cdata.put("oldpass", StringUtils.MD5(beforePassword.getText()
						.toString().trim()));
			}
			cdata.put("newpass",
					StringUtils.MD5(newPassword.getText().toString().trim()));
		} catch (JSONException tr) {
			Logger.printThrowable(tr);
		}
		params.put("cdata", cdata.toString());

		// The signature takes two MD5 rounds. The first covers ctime, the cdata string and the
		// token in that order, and the second hashes that digest with a fixed suffix. The cdata
		// string hashed here is the same one put into params, so the two must stay in step.
		csign = StringUtils.MD5(csign + ctime + cdata.toString() + currentAccessToken);
		csign = StringUtils.MD5(csign + "YOUR_CSIGN_SECRET");
		params.put("csign", csign);
		VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.resetPassword, params,
				new PasswordResetCallback(this));

	}

	private class SpaceStripWatcher implements TextWatcher {
        private EditText editText;
        
        public SpaceStripWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = editText.getText().toString();
        	// setText re-enters onTextChanged, and the contains(" ") guard makes that second pass
        	// do nothing. The cursor is moved to the end because setText resets it. For example,
        	// "ab c" becomes "abc" with the cursor at 3.
        	if (content != null && content.length() > 0&&content.contains(" ")) {
        		String strippedContent = content.replace(" ","");
        		editText.setText(strippedContent);
        		if (strippedContent.length() > 0) {
        			editText.setSelection(strippedContent.length());
        		}
        	}
        }

    }
	
	@Override
	public void onClick(View v) {
		if (validateInput()) {
			// LoadingDialog hands out an instance from getInstance, so show is skipped if that
			// dialog is already showing.
			progressDialog = LoadingDialog.getInstance();
			if (!progressDialog.isShowing()&&!isFinishing()) {
				progressDialog.show(context,
						getString(R.string.user_changing));
			}
			submitPasswordChange();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(
				R.layout.user_activity_user_change_password_layout, null);
		setContentView(view);
		setTitle(getResources().getString(R.string.user_reset_password));
		// initViews calls findViewById, so it must run after setContentView.
		initViews();
	}
}
