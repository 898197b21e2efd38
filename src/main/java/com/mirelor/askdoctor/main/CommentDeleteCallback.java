/*
 * After a comment is deleted, lowers both comment counters and refreshes the label, the question
 * item and the list broadcast, then rewrites the comment cache from what the adapter still holds.
 */
package com.mirelor.askdoctor.main;

import com.mirelor.R;
import com.mirelor.askdoctor.main.adapter.CommentListAdapter;
import com.mirelor.askdoctor.main.bean.UserCommentResult;

class CommentDeleteCallback implements CommentListAdapter.OnDelItemListener {
    final QuestionDetailActivity activity;

    CommentDeleteCallback(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onDelSucess(int position) {
        // Both counters must be at least 1, so neither drops below zero; with commentNum at 3, the
        // label then shows 2.
        if (activity.commentNum >= 1 && activity.commentCount >= 1) {
            activity.commentNum -= 1;
            activity.commentCount -= 1;
            activity.commentText.setText(activity.getResources().getString(R.string.ask_doctor_comments_format, activity.commentNum));
            activity.question.setComments(activity.commentCount);
            activity.setResultWithItem();
            activity.sendRefreshBroadcast();

            if (activity.commentAdapter.getDatas() != null && !activity.commentAdapter.getDatas().isEmpty()) {
                UserCommentResult result = new UserCommentResult();
                result.setData(activity.commentAdapter.getDatas());
                activity.cacheHelper.writeCacheString(activity.gson.toJson(result), activity.question.getId() + "COMMENT_CACHEFILE");
            } else {
                activity.cacheHelper.writeCacheString("", activity.question.getId() + "COMMENT_CACHEFILE");
                activity.showCommentEmptyTip(true);
            }
        }

    }
}
