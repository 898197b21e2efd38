/*
 * Handles the dispatched result of the health-state screen's registration request. A non-empty
 * reply is parsed into a User marked active and not temporary, saved locally by update or insert
 * depending on its sn, and made the current user. It then starts the extra-info upload with the
 * screen's requestCallback and sets up a default monitor plan and the "mps" monitor setting for
 * that sn. Finally it sends the sync and work events. On error it clears the progress and toasts
 * any real message.
 */
package com.mirelor.user.main;

import android.text.TextUtils;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         创建新用户
 *
 */
class HealthStateUserCallback implements ResponseDispatcher.ResponseCallback {
    final HealthStateRequestCallback parent;

    HealthStateUserCallback(HealthStateRequestCallback parent){
        this.parent = parent;
    }

    @Override
    public void success(String returnMessage) {
        // An empty reply or the literal text "null" skips everything below, leaving the progress
        // dialog as it is.
        if (!TextUtils.isEmpty(returnMessage) && !"null".equals(returnMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(returnMessage);

                // 获取注册结果
                User user = User.fromJSON(jsonObject);
                user.setActived(true);
                user.setTemp(false);
                user.setPassword(StringUtils.MD5(parent.activity.extras.getString("registerPass")));  /* 对登录密码进行MD5加密后,保存到User中*/

                // 获取数据库管理实例
                UserDbManager userDbManager = UserDbManager.getInstance(parent.activity.activity);

                // 判断用户是不是已经存在
                if (userDbManager.queryUserBySn(user.getSn()) != null) {
                    userDbManager.updateUser(user); // 修改用户信息
                } else {
                    userDbManager.addUser(user); // 新增用户信息
                }
                /* 设置当前登录用户 */
                userDbManager.switchActivedUser(user.getSn(), false);

                    RegisterHelper.uploadInfo(parent.activity.activity,parent.activity.extras,  parent.activity.requestCallback);

                // 加载初始化提醒列表
                ReminderManager.getInstance(parent.activity.appContext).insertDefaultMonitorPlan(user.getSn());
                //设置用户登录后默认开启监测提醒
                AppSettings.getInstance(parent.activity.appContext).setMonitorEnable(user.getSn(),"mps",true);

                // 发送同步事件
                SyncEvents.sendSyncEvent(parent.activity.appContext, 9012, user.getSn(), true, false);
                // 发送工作事件
                SyncEvents.sendWorkEvent(parent.activity.appContext, 9031, user.getSn(), null);


            } catch (JSONException e) {
                // A malformed reply is only logged, and none of the steps after the failing one
                // run.
                Logger.printThrowable(e);
            }
        }
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        parent.activity.sendUpdateMessage();
        // 响应码不正确和输出的提示不为空或没有收到提示
        if (!TextUtils.isEmpty(errorMessage) && !"null".equals(errorMessage)) {
            // 输出错误响应
            ToastUtils.ToastMessage(parent.activity.appContext, errorMessage);
        }
    }
}
