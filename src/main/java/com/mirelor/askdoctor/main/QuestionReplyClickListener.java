package com.mirelor.askdoctor.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * An OnClickListener that listen for the submit click action in the question reply interface.
 * The checks depend on the {@link QuestionDetailActivity#currentType} variable.
 * <p/>
 * At this listener, it need check the information before sending it to server.
 */
class QuestionReplyClickListener implements View.OnClickListener {

    private final QuestionDetailActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.QuestionDetailActivity}
     * instance to synchronous
     *
     * @param activity the {@link com.mirelor.askdoctor.main.QuestionDetailActivity} instance
     */
    QuestionReplyClickListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Temporary users cannot reply. They get a tip and are sent to screen 2201, and nothing is
        // checked or sent.
        if (activity.isTempUser()) {//注册用户登录/注册
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.ask_doctor_reply_tips));
            ActivityLauncher.getInstance(activity.getBaseContext()).showActivity(2201);
            return;
        }

        String contentStr = activity.replyEdit.getText().toString();
        // The comment branch needs real text. The other branch accepts either text or at least one
        // selected picture.
        if (activity.currentType == "1") {
            //评论
            //空，重提示
            if (TextUtils.isEmpty(activity.replyPrefix) &&
                    TextUtils.isEmpty(contentStr)) {
                ToastUtils.ToastMessage(activity.getBaseContext(),
                        activity.getString(R.string.ask_doctor_reply_empty_tips));
                return;
            }

            //只有回复前缀，提示
            if (!TextUtils.isEmpty(activity.replyPrefix) && StringUtils.isEmpty(contentStr.replace(activity.replyPrefix, ""))) {
                ToastUtils.ToastMessage(activity.getBaseContext(),
                        activity.getString(R.string.ask_doctor_reply_empty_tips2));
                return;
            }

        } else {
            // Pictures come from the shared static ImageUtils.drr list. Any entry there lets an
            // empty description pass.
            if (ImageUtils.drr.size() == 0 &&  //没image
                    StringUtils.isEmpty(contentStr)) {  //没描述
                ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.ask_doctor_reply_empty_tips3));
                return;
            }
        }

        // Reached only after every check above has passed.
        activity.sendReply();
    }

}
