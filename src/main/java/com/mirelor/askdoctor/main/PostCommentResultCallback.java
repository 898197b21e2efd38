/*
 * After a post succeeds, resets the reply form and its pictures, bumps the counter of the active
 * tab and reloads comments. It then writes the updated read and comment counts into question and
 * calls setResultWithItem.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class PostCommentResultCallback implements ResponseDispatcher.ResponseCallback {
    final PostCommentCallback activity;

    PostCommentResultCallback(PostCommentCallback context) {
        activity = context;
    }

    @Override
    public void error(int error, String res) {
        ToastUtils.ToastMessage(activity.activity.getBaseContext(), res);
    }

    @Override
    public void success(String jData) {
        activity.activity.replyEdit.setText("");
        activity.activity.clearPictureCache();
        activity.activity.addPicAdapter.update();
        activity.activity.addPicGrid.setVisibility(View.GONE);
        if (activity.activity.currentType.equals("1")) {
            // On tab "1", commentNum rises, so 4 becomes a label of 5, and a refresh broadcast
            // goes out; any other tab raises docReplyCount instead.
            activity.activity.commentNum += 1;
            activity.activity.commentText.setText(activity.activity.getResources().getString(R.string.ask_doctor_comments_format, activity.activity.commentNum));
            activity.activity.sendRefreshBroadcast();
        } else {
            activity.activity.docReplyCount += 1;
            activity.activity.doctorAnswerText.setText(activity.activity.getResources().getString(R.string.ask_doctor_doctor_answer_format, activity.activity.docReplyCount));
        }
        activity.activity.loadComments(false);
        // commentCount rises on either tab, unlike commentNum.
        activity.activity.commentCount += 1;
        activity.activity.question.setReadNum(activity.activity.readNum);
        activity.activity.question.setComments(activity.activity.commentCount);
        activity.activity.setResultWithItem();
    }
}
