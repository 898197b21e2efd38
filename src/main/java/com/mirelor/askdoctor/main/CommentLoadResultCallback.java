/*
 * Turns a comment or doctor-answer page payload into list rows for the current tab. It shows the
 * empty tip, caches the first comment page and advances the page number when a page comes back
 * full.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.askdoctor.main.bean.UserCommentResult;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

class CommentLoadResultCallback implements ResponseDispatcher.ResponseCallback {
    /**
     * The CommentLoadCallback whose activity and refresh flag are used here.
     */
    final CommentLoadCallback activity;

    CommentLoadResultCallback(CommentLoadCallback context) {
        activity = context;
    }

    @Override
    public void error(int error, String res) {
        ToastUtils.ToastMessage(activity.activity, res);
    }

    @Override
    public void success(String data) {
        if (activity.activity.currentType.equals("1")) {
            Log.d(QuestionDetailActivity.TAG, "suc:" + data);
            // An empty data object or array is caught by a raw text match before Gson parsing; the
            // empty tip appears only on page 1, so a later empty page leaves the list as it is.
            if (data.contains("\"data\":{}") || data.contains("\"data\":[]")) {
                if (activity.activity.commentPage == 1) {
                    activity.activity.showCommentEmptyTip(true);
                }
                return;
            }
            UserCommentResult cmtResult = activity.activity.gson.fromJson(data, UserCommentResult.class);
            activity.activity.showCommentEmptyTip(cmtResult == null || cmtResult.getData().isEmpty());
            if (cmtResult != null && !cmtResult.getData().isEmpty()) {
                // Only page 1 is cached, under the question id plus "COMMENT_CACHEFILE", the same
                // key that CommentDeleteCallback rewrites.
                if (activity.activity.commentPage == 1) {
                    activity.activity.cacheHelper.writeCacheString(data, activity.activity.question.getId() + "COMMENT_CACHEFILE");
                }
                // When the loaded detail has no user, the adapter is given the question's sn.
                if (activity.activity.questionDetail != null && StringUtils.isEmpty(activity.activity.questionDetail.getUser())) {
                    activity.activity.commentAdapter.setQuestionSn(activity.activity.question.getSn());
                }
                activity.activity.commentAdapter.addItems(cmtResult.getData(), activity.refresh);
                // The page advances only on a full page of 15 or more rows; with 14 rows
                // commentPage stays the same, so the next load asks for that page again.
                if (cmtResult.getData().size() >= 15) {
                    activity.activity.commentPage += 1;
                }
            }
        } else {
            // The same flow for doctor answers, using docReplyPage and doctorAnswerAdapter and
            // skipping the cache.
            if (data.contains("\"data\":{}") || data.contains("\"data\":[]")) {
                if (activity.activity.docReplyPage == 1) {
                    activity.activity.showDoctorAnswerEmptyTip(true);
                }
                return;
            }
            UserCommentResult cmtResult = activity.activity.gson.fromJson(data, UserCommentResult.class);
            activity.activity.showDoctorAnswerEmptyTip(cmtResult == null || cmtResult.getData().isEmpty());
            if (cmtResult != null && !cmtResult.getData().isEmpty()) {
                activity.activity.doctorAnswerAdapter.addItems(cmtResult.getData(), activity.refresh);
                if (cmtResult.getData().size() >= 15) {
                    activity.activity.docReplyPage += 1;
                }
            }
        }


    }
}
