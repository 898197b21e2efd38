/*
 * Parses the question detail with its doctor replies, caches and renders the detail on the first
 * reply page, and appends the replies to the doctor-answer list.
 */
package com.mirelor.askdoctor.main;

import java.util.ArrayList;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.QuestionDetailResult;
import com.mirelor.askdoctor.main.bean.UserCommentItem;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class DetailLoadResultCallback implements ResponseDispatcher.ResponseCallback {
    final DetailLoadCallback activity;

    DetailLoadResultCallback(DetailLoadCallback context) {
        activity = context;
    }

    @Override
    public void error(int error, String res) {
        ToastUtils.ToastMessage(activity.activity, res);
    }

    @Override
    public void success(String data) {
        // An empty docReply object is rewritten to an empty array so Gson can read it into the
        // ArrayList that getDocReply returns.
        if (data.contains("\"docReply\":{}")) {
            data = data.replace("\"docReply\":{}", "\"docReply\":[]");
        }
        QuestionDetailResult questionDetailResult = activity.activity.gson.fromJson(data, QuestionDetailResult.class);

        if (questionDetailResult != null) {
            activity.activity.questionDetail = questionDetailResult;

            // Page 1 marks the first load, so only then is the raw text cached under the question
            // id plus "DETAIL&DOCANSWER" and the header filled.
            if (activity.activity.docReplyPage == 1) {
                activity.activity.cacheHelper.writeCacheString(data, activity.activity.question.getId() + "DETAIL&DOCANSWER");
                activity.activity.fillQuestionDetail();
            }

            ArrayList<UserCommentItem> items = activity.activity.questionDetail.getDocReply();
            // The empty tip is updated only while tab "2" is showing.
            if (activity.activity.currentType.equals("2")) {
                activity.activity.showDoctorAnswerEmptyTip(items.isEmpty());
            }
            if (!items.isEmpty()) {

                activity.activity.doctorAnswerAdapter.addItems(items, activity.refresh);
                // The first reply's user_sn becomes the default reply target.
                activity.activity.replyToSn = activity.activity.questionDetail.getDocReply().get(0).getUser_sn();
                if (items.size() >= 15) {
                    activity.activity.docReplyPage += 1;
                }
            } else {
                // An empty result past page 1 means there are no further pages, so a toast says
                // so.
                if (activity.activity.docReplyPage != 1) {
                    ToastUtils.ToastMessage(activity.activity, R.string.no_more_data);
                }
            }
        }
    }
}
