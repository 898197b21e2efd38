/*
 * Dialog option that picks glucose unit 1 and closes the dialog. It uploads the choice only when
 * it differs from the fragment's current unit state: with state 0 it uploads 1, and with state 1
 * it uploads nothing.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.view.View;

class SelectUnitOptionOneListener implements View.OnClickListener {
    final MoreFragment fragment;
	final Dialog dialog;

	SelectUnitOptionOneListener(MoreFragment fragment, Dialog dialog) 
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		dialog.dismiss();
		fragment.glucoseUnitSaved = 1;
		if (fragment.glucoseUnitState != fragment.glucoseUnitSaved && fragment.glucoseUnitSaved != -1) {
			fragment.uploadUnitConfig(fragment.glucoseUnitSaved);
		}
	}
}
