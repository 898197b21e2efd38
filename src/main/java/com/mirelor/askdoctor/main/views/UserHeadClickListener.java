/*
 * Handles taps on a UserCommentView head image. When the commenter's name equals the
 * ask_doctor_anony_user string it only shows that name in a toast. Otherwise it passes the name
 * and serial to the view's onHeadClick listener, but only when the listener, name and serial are
 * all set.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class UserHeadClickListener implements View.OnClickListener {
    final UserCommentView userCommentView;
    final Context context;

    UserHeadClickListener(UserCommentView userCommentView, Context context) {
        this.userCommentView = userCommentView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Log.d(UserCommentView.TAG,userCommentView.userName+":"+ userCommentView.userSn);

        // equals is called on the resource string, so a null userName simply fails this check and
        // falls through to the null test below.
        if(context.getString(R.string.ask_doctor_anony_user).equals(userCommentView.userName)){
            ToastUtils.ToastMessage(context,userCommentView.userName);
            return;
        }

        //如果绑定的用户信息存在
        if(userCommentView.userNameClickListener !=null && userCommentView.userName !=null &&userCommentView.userSn !=null){
            userCommentView.userNameClickListener.onHeadClick(userCommentView.userName,userCommentView.userSn);
        }
    }
}
