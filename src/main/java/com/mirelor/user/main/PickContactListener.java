package com.mirelor.user.main;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contacts to pick the family member's phone number (answer under request code 1).
 */
class PickContactListener implements View.OnClickListener {
	final UserBoundHomeActivity activity;

	PickContactListener(UserBoundHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}
}
