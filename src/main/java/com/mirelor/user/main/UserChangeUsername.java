/*
 * Screen for changing the signed-in user's username. initViews finds the EditWithIcon input,
 * attaches a watcher that flags names that are too long while the user types, and binds the finish
 * button to UsernameChangeClickListener. validateUsername and submitUsernameChange are
 * package-visible rather than private. Username length is measured in GBK bytes against a limit of
 * 20. The request uses the same ctime, token, cdata and two-round MD5 csign scheme as the password
 * screen.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.User;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeUsername extends BaseActivity {
	LoadingDialog progressDialog;
	Context context;
	private final int initialState = 1;
	AppContext appContext;
	EditWithIcon usernameInput;

	private void initViews() {
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		usernameInput = (EditWithIcon) findViewById(R.id.user_reset_username_content);
		usernameInput.getmEdit().addTextChangedListener(
				new ByteLengthWatcher());
		Button finish = (Button) findViewById(R.id.user_reset_username_finish);
		finish.setOnClickListener(new UsernameChangeClickListener(this));
	}

	/**
	 * The empty check comes first, then the GBK byte length. Ten Chinese characters take 20 bytes
	 * and pass, while eleven take 22 and fail. Twenty ASCII letters also pass. If GBK is
	 * unsupported, the error is only logged and the name passes.
	 */
	final boolean validateUsername() {
		String username = usernameInput.getText();
		if (StringUtils.isEmpty(username)) {
			usernameInput.setError(getResources().getString(
					R.string.user_pasd_isEmpty));
			return false;
		} else {
			try {
				int length = username.getBytes("gbk").length;
				if (length > 20) {
					usernameInput.requestFocus();
					usernameInput.setError(getResources().getString(
							R.string.out_is_inValid));
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				Logger.printThrowable(e);
			}
		}
		return true;
	}

	/**
	 * Returns without sending when there is no active user. The name is trimmed here, but
	 * validateUsername measured it untrimmed, so surrounding spaces count toward the 20-byte
	 * limit.
	 */
	final void submitUsernameChange() {
		HashMap<String, String> params = new HashMap<String, String>();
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
			cdata.put("username", usernameInput.getText().trim());
		} catch (JSONException tr) {
			Logger.printThrowable(tr);
		}
		params.put("cdata", cdata.toString());

		// ctime, cdata and the token are hashed in that order, then the digest is hashed again
		// with a fixed suffix, as on the password screen.
		csign = StringUtils.MD5(csign + ctime + cdata.toString() + currentAccessToken);
		csign = StringUtils.MD5(csign + "YOUR_CSIGN_SECRET");
		params.put("csign", csign);
		VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.resetUsername, params,
				new UsernameChangeCallback(this));
	}

	private class ByteLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only shows the error while the user types and leaves the text unchanged;
			// validateUsername repeats the same 20-byte check before anything is sent.
			try {
				int length = s.toString().getBytes("gbk").length;
				if (length > 20) {
					usernameInput.requestFocus();
					usernameInput.setError(getResources().getString(
							R.string.out_is_inValid));
					return;
				}
			} catch (Exception e) {
				Logger.printThrowable(e);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(
				R.layout.user_activity_user_change_username_layout, null);
		setContentView(view);
		NetworkUtils.setViewMargin(this, view);
		setTitle(getResources().getString(R.string.user_reset_username));
		// initViews looks up views, so it runs after the layout is set.
		initViews();
	}

	/**
	 * Built when the activity is constructed, holding a reference to this activity.
	 */
	Handler handler = new UserChangeUsernameHandler(this);

}
