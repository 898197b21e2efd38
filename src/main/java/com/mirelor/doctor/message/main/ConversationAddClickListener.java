/*
 * Toggles the add menu popup for the conversation list fragment: the first click creates it, and
 * later clicks show or hide that same instance.
 */
package com.mirelor.doctor.message.main;

import android.view.Gravity;
import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 事件监听器，点击添加按钮时，弹出一个PopupWindow让用户操作
 */
class ConversationAddClickListener implements View.OnClickListener {
    final DoctorConversationListFragment fragment;

    ConversationAddClickListener(DoctorConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.actionHandler == null){
            fragment.actionHandler = new AddMenuPopupWindow(fragment.appContext);
        }
        if(fragment.actionHandler.isShowing()){
            fragment.actionHandler.dismiss();
        }else{
            MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Add_Button);
            // Anchored to the top-right of the window holding parentLayout, 3 dp in from the right
            // edge and 75 dp down, converted to pixels for the screen density.
            fragment.actionHandler.showAtLocation(fragment.parentLayout, Gravity.TOP|Gravity.RIGHT,NetworkUtils.dip2px(fragment.appContext, 3), NetworkUtils.dip2px(fragment.appContext, 75));
        }
        fragment.actionHandler.setOutsideTouchable(true);
    }
}
