package com.mirelor.message.search;

import com.mirelor.R;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;

import org.json.JSONObject;

/**
 * 处理好友或患者申请操作的请求结果
 */
class OperationResponseCallback implements JsonResponseListener<JSONObject> {
    final FriendOperationHelper outer;
    final ModelDataBase model;
    final MessageAction action;

    OperationResponseCallback(FriendOperationHelper outer,ModelDataBase model,MessageAction action){
        this.outer = outer;
        this.model = model;
        this.action = action;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // Only -200 applies the change locally. -1108 and -1110 both reach the handler as
        // ACTION_REPEAT, and any other code does nothing and leaves the dialog open.
        if (-200 == obj.optInt("s")) {

            // 删除通知列表中对应的记录
            // 删除通知
            NoticeDao noticeDatebase = NoticeDao.getInstance(outer.context);

            // An active user is required. Its notices are matched by name only, so every notice
            // whose name equals the friend's is removed.
            for (ModelSettingNotice notice : noticeDatebase.queryNotice(outer.appContext
                    .getActiveUser().getSn())) {
                ModelFriend friend = (ModelFriend)model;
                if (notice.getName().equals(friend.getName())){
                    noticeDatebase.deleteNotice(notice);
                }
            }


            if ("mirelor".equals("doctor")) {
                outer.handlePatientAction(action, (ModelPatient) model);
            } else {
                outer.handleFriendAction(action, (ModelFriend) model);
            }

        } else if (-1108 == obj.optInt("s")
                || -1110 == obj.optInt("s")) {
            if (outer.handler != null) {
                if ("mirelor".equals("doctor")) {
                    outer.handler.obtainMessage(DMessageAction.ACTION_REPEAT.getActionId(), (ModelPatient)model).sendToTarget();
                } else {
                    outer.handler.obtainMessage(MessageAction.ACTION_REPEAT.getActionId(), (ModelFriend)model).sendToTarget();
                }
            }
        }

    }

    @Override
    public void onError(String error) {
        // Any transport error shows the same toast and dismisses the dialog.
        ToastUtils.ToastMessage(outer.context, R.string.network_return_null);
        if (outer.dialog != null)
            outer.dialog.dismiss();
    }

}
