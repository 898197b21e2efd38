/*
 * Done button of the signature screen. It first replaces an empty input with "". If the network is
 * connected, it shows the shared loading dialog and calls submitSignature. Offline, it toasts a
 * notice and sends nothing.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * 签名 完成
 *
 */
class SignatureClickListener implements View.OnClickListener {
    final UserSignature activity;


    SignatureClickListener(UserSignature activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(activity.signatureInput.getEditText())) {
            activity.signatureInput.setEditText("");
        }
        // 判断网络是否处于连接之中
        if (NetworkUtils.isNetworkConnected(activity)) {

            // 单击提交后显示进度对话框
            activity.progressDialog = LoadingDialog.getInstance();
            activity. progressDialog.show(activity.context, activity.getString(R.string.user_changing));

            // 修改数据到服务器
            activity.submitSignature();

        } else {// 网络不可用
            ToastUtils.ToastMessage(activity,activity.getResources().getString(R.string.network_not_connected_tips));
        }
    }
}
