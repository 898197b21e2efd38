package com.mirelor.message.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies agree, refuse and delete on friends and patients. It sends the request, then updates the
 * local database, notifies the peer over IM and informs the handler.
 */
public class FriendOperationHelper {

    Context context;
    AppContext appContext;

    private PatientDao patientDatabase;

    private FriendDao friendDatabase;

    Handler handler;

    LoadingDialog dialog;

    private String requestTag;

    public FriendOperationHelper(Context context, Handler handler, LoadingDialog dialog) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.friendDatabase = FriendDao.getInstance(context);
        this.patientDatabase = PatientDao.getInstance(context.getApplicationContext());

        this.handler = handler;
        this.dialog = dialog;
    }
    
    /**
     * 处理患者跟随者申请
     */
    void handlePatientAction(MessageAction action, ModelPatient item) {
        switch (action) {
            case ACTION_APPLY:
                item.setExtra(null);
                // The handler hears only when a row changed, but the peer is notified either way.
                boolean ret = patientDatabase.updatePatient(item) > 0;
                if (ret && handler != null)
                    handler.obtainMessage(action.getActionId(), item).sendToTarget();

                notifyPeer(true, item);

                // Only the apply path dismisses the dialog. Refuse and delete leave it open.
                if (this.dialog != null)
                    this.dialog.dismiss();

                break;
            case ACTION_REFUSE:
            case ACTION_DELETE:
                // Requires an active user, whose sn builds the cache key sn + did + "doc". The
                // entry is overwritten with an empty string. The friend path uses the same key
                // without the suffix, so the two caches stay apart.
                if (patientDatabase.deletePatient(item) > 0) {
                    // 删除对方信息
                    DiskCacheManager.getInstance(appContext).writeCacheString(
                            "",
                            appContext.getActiveUser().getSn() + item.getDid() + "doc");
                    if (handler != null)
                        handler.obtainMessage(action.getActionId(), item).sendToTarget();
                }

                notifyPeer(false, item);


                break;

            default:
                break;
        }
    }

    /**
     * 处理好友数据库的变更
     */
    void handleFriendAction(MessageAction action, ModelFriend item) {
        switch (action) {
            case ACTION_APPLY:
                item.setFriendType(FriendType.FRIEND);
                if (item.isDoctor()) {
                    item.setDoctor(true);
                }
                item.setExtra(null);
                // Same rule as for patients: the handler hears only when a row changed.
                boolean ret = friendDatabase.updateFriend(item) > 0;
                if (ret && handler != null)
                    handler.obtainMessage(action.getActionId(), item).sendToTarget();

                notifyPeer(true, item);

                if (this.dialog != null)
                    this.dialog.dismiss();

                break;
            case ACTION_REFUSE:
            case ACTION_DELETE:

                if (friendDatabase.deleteFriend(item) > 0) {
                    // 删除对方信息
                    DiskCacheManager
                            .getInstance(appContext)
                            .writeCacheString("",
                                    appContext.getActiveUser().getSn()
                                            + item.getDid());
                    if (handler != null)
                        handler.obtainMessage(action.getActionId(), item)
                                .sendToTarget();
                }

                if (item != null)
                    notifyPeer(false, item);

                break;

            default:
                break;
        }

    }


    /**
     * 通过IM，告知对方状态变更
     */
    private void notifyPeer(boolean isSuccess, ModelDataBase item) {
        JSONObject content = new JSONObject();

        User user = appContext.getActiveUser();
        if (user != null) {
            try {
                content.put("did", user.getSn());
                content.put("name", user.getName());
                content.put("type", "patient");

                // MessageSendListener ignores the send result, so a failed notification leaves the
                // local change in place.
                MessagerManager.getClient(context).handleFriendMessage(isSuccess, item.getDid(), content.toString(), new MessageSendListener(this));
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }

        UIBroadcastReceiver.sendBroadcast(context,
                UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REQUEST_NUM, null);

    }

    /**
     * 取消操作
     */
    public void cancel(){
        if(!TextUtils.isEmpty(requestTag)){
            VolleyNetClient.getClient(appContext).cancelRequest(requestTag);
        }
    }

    /**
     * 执行患者跟随或好友申请的同意(request=1)&不同意(request=2)
     *
     * @param action 操作类型字符串，对应@see com.mirelor.message.MessageAction
     * @param userId 对方的did
     */
    public void execute(String action, String userId) {
        MessageAction act = MessageAction.getActionByName(action);
        User u = appContext.getActiveUser();
        String myUserSn = null;
        if (u != null) {
            myUserSn = u.getSn();
        }
        this.requestTag = MessageUrls.SOLVE_REQUEST;
        String actionCode = "0";
        switch (act) {
            case ACTION_DELETE:
                this.requestTag = MessageUrls.DISAGREE_MY_FRIEND;
                break;
            case ACTION_REFUSE:
                actionCode = "2";
                break;
            case ACTION_APPLY:
                actionCode = "1";
                break;
            default:
                break;
        }

        ModelDataBase model = null;
        int version = 0;
        if ("mirelor".equals("doctor")) {
            model = patientDatabase.queryPatient(myUserSn, userId);
            this.requestTag = MessageUrls.DISAGREE_PATIENT;
        } else {
            model = friendDatabase.queryFriend(myUserSn, userId);
            ModelFriend item = (ModelFriend) model;
            if (item != null) {
                if (item.isDoctor() && actionCode.equals("0")) {
                    this.requestTag = MessageUrls.DISAGREE_PATIENT;
                } else {
                    version = item.getVersion();
                }
            }
        }

        // With no local record nothing is sent and no callback runs, so the dialog is not
        // dismissed here.
        if (model != null) {

            HashMap<String, String> mParams = new HashMap<String, String>();
            mParams.put("fusn", model.getDid());
            if (!actionCode.equals("0")) {
                mParams.put("mysn", myUserSn);
                mParams.put("request", actionCode);
                mParams.put("version", String.valueOf(version));
            }

            VolleyNetClient.getClient(appContext).requestJsonDataNew(
                    this.requestTag, mParams, true,new OperationResponseCallback(this,model,act));
        }
    }

    /**
     * Refuses a recommended friend by master_id with an empty reason. The stored record goes to
     * the callback for the local update and is null when none exists.
     */
    public void executeRefuseRecommand(String action, String userId) {
        MessageAction act = MessageAction.getActionByName(action);
        User u = appContext.getActiveUser();
        String myUserSn = null;
        if (u != null) {
            myUserSn = u.getSn();
        }
        ModelFriend model;
        model = friendDatabase.queryFriend(myUserSn, userId);

        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("master_id", userId);
        mParams.put("reason", "");

        //依情况返回处理
        VolleyNetClient.getClient(appContext).requestJsonDataNew(
                MessageUrls.REFUSE_RECOMMAND_FRIEND,mParams,true,new FriendActionCallback(this,act,model)
        );
    }

}
