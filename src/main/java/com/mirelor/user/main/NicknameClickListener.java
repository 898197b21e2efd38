/*
 * Confirm handler for the nickname dialog. It validates the trimmed input and shows it in the
 * nickname row at once. It then either starts the server update behind a loading dialog or,
 * without network, restores the previous nickname and warns.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

import java.io.UnsupportedEncodingException;

/**
 * 昵称确定按钮点击事件处理
 *
 */
class NicknameClickListener implements View.OnClickListener{
    final UserInfoSetting activity;
    final Dialog dialog;
    final EditText inputText;

    NicknameClickListener(UserInfoSetting activity, Dialog dialog, EditText inputText) {
        this.activity = activity;
        this.dialog = dialog;
        this.inputText = inputText;
    }

    @Override
    public void onClick(View view){
        dialog.dismiss();

        String nickname = inputText.getText().toString().trim();

        try {

            // Length is counted in GBK bytes, where an ASCII letter takes one byte and a Chinese
            // character two. So abc (3 bytes) is too short, four Chinese characters (8 bytes)
            // pass, and nine (18 bytes) are too long; the allowed range is 4 to 16 bytes.
            if(nickname.getBytes("gbk").length>16){

                ToastUtils.ToastMessage(activity,activity.getResources().getString(R.string.out_is_inValid));
                return;
            }else if(nickname.getBytes("gbk").length<4){

                ToastUtils.ToastMessage(activity,activity.getResources().getString(R.string.user_is_short));
                return;

            }

        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the length rules are skipped and only the empty check
            // applies.
            Logger.printThrowable(e);
        }



        if(StringUtils.isEmpty(nickname)){

            ToastUtils.ToastMessage(activity,activity.getResources().getString(R.string.empty_is_inValid_name));
            return;
        }

        // The row shows the new name before the server confirms it; the no-network branch restores
        // it.
        activity.nicknameItem.setRightText(nickname);

        if(NetworkUtils.isNetworkConnected(activity)){

            activity.loadingDialog = LoadingDialog.getInstance();
            activity.loadingDialog.show(activity.context, activity.getString(R.string.user_changing));
            // The EditText itself is passed to the update, not the trimmed nickname string.
            activity.updateUsername(inputText);

        }else{

            activity.refreshNicknameView();
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.network_not_connected_tips));
        }

    }
}
