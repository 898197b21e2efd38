/*
 * Handles taps on the right image of an EditWithIcon by flipping that image's selected state,
 * showing or hiding the input content to match the new state, and moving the cursor to the end of
 * the text.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.EditWithIcon;

/***
 * 点击事件类
 */
class ImageClickListener implements EditWithIcon.RightImageClickedListener {
    final ENUserCheckCodeActivity activity;
    final EditWithIcon icon;

    ImageClickListener(ENUserCheckCodeActivity activity, EditWithIcon icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onRightImageClicked() {
        //点击右侧的图片时切换输入内容的显示
        icon.setRightImageSelected(!icon.isRightImageSelected());
        icon.setEtInputBoxShow(icon.isRightImageSelected());
        icon.setEditSelection(icon.getText().length());
    }
}
