/*
 * Applies one page of the message-center list to UserMessageCenterActivity, writing its messages
 * list, adapter, pull-to-refresh list view, loading dialog and empty-state views directly. A
 * refresh sets the static isFromRefreah flag, so the next non-empty page replaces the list instead
 * of appending to it. The instance flag isFirstLoad decides whether an empty page shows the empty
 * tip. A network error swaps the list for the empty tip and toasts the message.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.MessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理获取消息列表的结果
 *
 */
class MessageListCallback implements JsonResponseListener<JSONObject> {

    final UserMessageCenterActivity activity;

    MessageListCallback(UserMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.loadingDialog.dismiss();
        activity.listView.setVisibility(View.GONE);
        activity.emptyTip.setVisibility(View.VISIBLE);
        activity.emptyTip.setClickable(false);
        activity.tipIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_no_news));// 提示消息按钮
        activity.tipText.setText("暂无消息");
        ToastUtils.ToastMessage(activity.getBaseContext(), msg);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // A missing s, m, d or list key throws JSONException, which is only logged below.
        try {
            JSONObject json = data;
            int status = json.getInt("s");
            String info = json.getString("m");
            // -200 表示请求成功
            if (status == -200) {
                JSONObject object = json.getJSONObject("d");
                JSONArray array = object.getJSONArray("list");
                if (array.length() > 0) {
                    // The list is cleared only when a refresh brought a non-empty page, and the
                    // flag is then reset so later pages append. Example: with 10 shown, a 5-item
                    // page gives 15, but after a refresh the same page gives 5.
                    if (UserMessageCenterActivity.isFromRefreah == true) {
                        activity.messages.clear();
                        UserMessageCenterActivity.isFromRefreah = false;
                    }
                    ArrayList<MessageBean> homeBeans = new ArrayList<MessageBean>();
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject ob = array.getJSONObject(index);
                        MessageBean bean = MessageBean.parseFromJson(ob);
                        homeBeans.add(bean);
                    }
                    activity.messages.addAll(homeBeans);
                    activity.isFirstLoad = false;
                    activity.messageAdapter.notifyDataSetChanged();
                } else {
                    // An empty page that arrives after earlier data keeps the current list and
                    // shows no tip.
                    if (activity.isFirstLoad) {
                        activity.listView.setVisibility(View.GONE);
                        activity.isFirstLoad = false;
                        activity.emptyTip.setVisibility(View.VISIBLE);
                        activity.emptyTip.setClickable(false);
                        activity.tipIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_no_news));// 提示消息按钮
                        activity.tipText.setText("暂无消息");
                    }
                }
                activity.listView.onRefreshComplete();
                activity.loadingDialog.dismiss();
            } else {
                activity.listView.onRefreshComplete();
                activity.loadingDialog.dismiss();
                ToastUtils.ToastMessage(activity.getBaseContext(), info);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
