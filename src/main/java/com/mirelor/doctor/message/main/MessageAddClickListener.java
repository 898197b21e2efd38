/*
 * Opens or closes the add menu popup of the message main fragment, building it on first use and
 * keeping it in the fragment's actionHandler field for reuse.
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
class MessageAddClickListener implements View.OnClickListener {
    final DoctorMessageMainFragment fragment;

    MessageAddClickListener(DoctorMessageMainFragment fragment) {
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
            // With TOP|RIGHT gravity the x offset counts from the right edge, so the menu sits 3
            // dp from the right and 75 dp below the top.
            fragment.actionHandler.showAtLocation(fragment.parentLayout, Gravity.TOP|Gravity.RIGHT,NetworkUtils.dip2px(fragment.appContext, 3), NetworkUtils.dip2px(fragment.appContext, 75));
        }
        fragment.actionHandler.setOutsideTouchable(true);
    }
}
