/*
 * Dialog option that picks glucose unit 0 and closes the dialog. It uploads the choice only when
 * it differs from the fragment's current unit state: with state 1 it uploads 0, and with state 0
 * it uploads nothing.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

class SelectUnitOptionZeroListener implements View.OnClickListener {
    final MoreFragment fragment;
	final Dialog dialog;

	SelectUnitOptionZeroListener(MoreFragment fragment, Dialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();
		fragment.glucoseUnitSaved = 0;
		if (fragment.glucoseUnitState != fragment.glucoseUnitSaved && fragment.glucoseUnitSaved != -1) {
			fragment.uploadUnitConfig(fragment.glucoseUnitSaved);
		}
	}
}
