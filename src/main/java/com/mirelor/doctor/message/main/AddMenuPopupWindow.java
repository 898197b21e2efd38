/*
 * Shows a small dropdown menu with two rows, add patient and group message, inflated from its own
 * layout and sized to wrap its content. The popup is its own click listener: each tap logs an
 * analytics event, opens a screen by numeric id through a router, then dismisses the popup. The
 * group message row first checks connectivity and, when offline, only shows a toast.
 */
package com.mirelor.doctor.message.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.views.DNUToast;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击添加按钮时弹出的PopupWindow对象。
 */
public class AddMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    // 声明变量
    private Context context;
    /**
     * Both rows are cast to LinearLayout, so the layout must define those ids as LinearLayout
     * views or construction fails with a ClassCastException.
     */
    private LinearLayout addPatientItem,groupMessageItem;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public AddMenuPopupWindow(Context context) {
        // The last argument makes the popup focusable, so it takes focus from the activity and the
        // back key can close it.
        super(LayoutInflater.from(context).inflate(R.layout.add_patients_popup_window, null), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置回调上下文
        this.context = context;
        // 点击空白处时隐藏掉pop窗口
        this.setOutsideTouchable(true);
        // Older platform versions need a non-null background before a PopupWindow reacts to
        // outside touches; an empty BitmapDrawable draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable());
        //添加Tag首页-医生-增加用户按钮
        addPatientItem = (LinearLayout) getContentView().findViewById(R.id.tv_add_patient);
        //添加Tag首页-医生-群发消息按钮
        groupMessageItem = (LinearLayout) getContentView().findViewById(R.id.tv_send_group_message);
        addPatientItem.setOnClickListener(this);
        groupMessageItem.setOnClickListener(this);
    }

    /**
     * 回调函数，当按钮点击时调用
     *
     * @param v 发出调用的视图对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_patient:
                //添加详细Tag按钮添加用户
                MobclickAgent.onEvent(context, UiIdentifiers.Add_Patient_Button);
                PatientActivityRegistry.getInstance(context).showActivity(16001);
                break;
            case R.id.tv_send_group_message:
                if(!NetworkUtils.isNetworkConnected(context)){
                    DNUToast.showToast(context,R.string.network_not_connected_tips,DNUToast.DNUSHORT );
                    // Returning here skips the dismiss below, so the menu stays open after the
                    // offline toast.
                    return;
                }
                //添加详细Tag按钮添加群发消息
                MobclickAgent.onEvent(context, UiIdentifiers.Add_Mass_Button);
                Bundle bundle = new Bundle();
                bundle.putString("from","");
                ActivityRouter.getInstance(context).showActivity(18224,bundle);
                break;
            default:
                break;
        }
        // 点击按钮时隐藏掉PopupWindow
        this.dismiss();
    }


}
