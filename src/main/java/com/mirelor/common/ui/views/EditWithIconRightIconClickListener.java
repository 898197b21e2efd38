/*
 * Forwards clicks on EditWithIcon's right icon to its rightIconListener.
 */
package com.mirelor.common.ui.views;

import android.view.View;

class EditWithIconRightIconClickListener implements View.OnClickListener {

	final EditWithIcon editWithIcon;

	EditWithIconRightIconClickListener(EditWithIcon editWithIcon) {

		this.editWithIcon = editWithIcon;

	}

	@Override
	public void onClick(View view) {

		// Clicks before a listener is assigned do nothing.
		if (editWithIcon.rightIconListener != null) {
			editWithIcon.rightIconListener.onRightIconClicked();
		}
	}
}
