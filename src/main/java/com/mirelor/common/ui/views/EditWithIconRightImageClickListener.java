/*
 * Forwards each click to EditWithIcon's rightImageListener, and does nothing while that listener
 * is null.
 */
package com.mirelor.common.ui.views;

import android.view.View;

/**
 * EditWithIcon 右侧图片点击监听
 */

class EditWithIconRightImageClickListener implements View.OnClickListener {

	final EditWithIcon editWithIcon;

	EditWithIconRightImageClickListener(EditWithIcon editWithIcon) {

		this.editWithIcon = editWithIcon;

	}

	@Override
	public void onClick(View view) {
		if (editWithIcon.rightImageListener != null) {
			editWithIcon.rightImageListener.onRightImageClicked();
		}
	}

}
