/*
 * Lets the user type a phone number, or pick one from the device contacts, and send a family
 * invitation for it to the server. The phone icon is wired to PickContactListener. A result with
 * request code 1 is read by onActivityResult and readPhoneFromContact, which fill the input field.
 * The invite button records an analytics event and calls inviteFamily, which checks the input and
 * the network before posting the request.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UserBoundHomeActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneInput;
	private ImageView phoneIcon;
	private Button inviteButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; a pick whose result is not RESULT_OK leaves the field
		// unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				if (cursor != null) {
					// Each returned row overwrites the field, so the last row wins; the selection
					// puts the text cursor at the end of the number.
					while (cursor.moveToNext()) {
						String phone = readPhoneFromContact(cursor);
						phoneInput.setText(phone);
						phoneInput.setSelection(phone.length());
					}
					cursor.close();
				}

			}
			break;
		}

	}

	/**
	 * Returns the contact's mobile number, or "" when the contact has no phone or no mobile-type
	 * entry. All of the contact's numbers are scanned and the last TYPE_MOBILE one is kept; e.g.
	 * home, mobile A, mobile B gives B.
	 */
	private String readPhoneFromContact(Cursor cursor) {

		int hasPhone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
		String phoneNumber = "";
		if (hasPhone > 0) {
			String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			Cursor phoneCursor = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					while (!phoneCursor.isAfterLast()) {
						int index = phoneCursor.getColumnIndex(Phone.NUMBER);
						int type = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.TYPE));
						String phoneNo = phoneCursor.getString(index);
						if (type == Phone.TYPE_MOBILE) {
							phoneNumber = phoneNo;
						}
						phoneCursor.moveToNext();
					}
					if (!phoneCursor.isClosed()) {
						phoneCursor.close();
					}
				}
				phoneCursor.close();
			}
		}

		return phoneNumber;
	}

	/**
	 * An empty input and a missing network each stop with a toast before anything is sent. The
	 * request carries only the mobile field, and its reply goes to InviteResultCallback.
	 */
	private void inviteFamily() {
		String phone = phoneInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.ToastMessage(this, getString(R.string.empty_is_inValid_phone));
			return;
		}
		Context context = this;
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.ToastMessage(this, getString(R.string.network_not_connected));
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		VolleyNetClient
				.getClient(getApplicationContext())
				.requestJsonDataNew(UserApiUrls.INVITE_FAMILY, map, true, new InviteResultCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.user_activity_boundhome_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
		this.phoneInput = (EditText) findViewById(R.id.search_phone_number);
		this.phoneIcon = (ImageView) findViewById(R.id.icon_phone_number);
		phoneIcon.setOnClickListener(new PickContactListener(this));
		inviteButton = (Button) findViewById(R.id.invite_family);
		inviteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_family:
			// The event is recorded before inviteFamily runs its checks, so it counts every tap,
			// including taps that end up sending nothing.
			MobclickAgent.onEvent(this, "c183");
			inviteFamily();
			break;

		}

	}
}
