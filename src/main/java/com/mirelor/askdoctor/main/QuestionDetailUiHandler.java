/*
 * Message handler through which QuestionDetailActivity and its network callbacks end refresh,
 * close the loading dialog or attach the scroll listener. The load and post callbacks send message
 * 1 here to dismiss the dialog after they finish.
 */
package com.mirelor.askdoctor.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class QuestionDetailUiHandler extends Handler {
    final QuestionDetailActivity activity;

    QuestionDetailUiHandler(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes: 0 ends pull refresh, 1 closes the loading dialog, 2 closes it and shows the
        // upload failure toast, 3 calls setDetailScrollListener.
        switch (msg.what) {
            case 0:
                // 停止刷新效果
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }

                break;
            // 关闭提问中Diaolog
            case 1:
                // 数据加载完毕之后取消loadingDialog
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    // Dismissing is skipped while the activity is finishing.
                    if (!activity.isFinishing())
                        activity.loadingDialog.dismiss();
                }
                break;
            // 上传图片失败
            case 2:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.ToastMessage(activity.getBaseContext(),
                        R.string.ask_doctor_upload_picture_fail_hint_2);
                break;
            case 3:

                activity.setDetailScrollListener();

                break;
            default:
                break;
        }
        // The base Handler.handleMessage runs after every code, including unknown ones.
        super.handleMessage(msg);
    }
}
