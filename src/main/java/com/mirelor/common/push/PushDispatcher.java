/*
 * Routes each incoming push message. It parses the JSON, runs the doctor confirmation for push id
 * -1, raises a show broadcast if allowed, and offers the message to each app module in order until
 * one accepts it. It then opens the action's screen directly while the app is in the foreground,
 * or posts a notification when it is in the background. In the background it also fires a sync
 * event for a SYNC push addressed to the active user. One instance per process holds the
 * application context and the user sn read at creation.
 */
package com.mirelor.common.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    推送消息分发,对接收到的消息进行弹窗或发出notification
 *
 */
public class PushDispatcher {
    private static final String TAG = "PushReceiver";

    private Context context;
    private AppContext appContext;
    /**
     * Read once in the constructor; because the instance is kept for the process, a later change
     * of active user is not seen here.
     */
    private String userSn;

    private static PushDispatcher sSingletone;

    private PushDispatcher(Context context){
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        this.userSn = appContext.getActiveUser().getSn();
    }

    private void sendShowBroadcast(String show){
        if(TextUtils.isEmpty(show)){
            NetworkUtils.writeToSd("97 : show = EMPTY");
            return;
        }
        try
        {
            // Acts only when the setting named by show is true. It then stores a per-user flag
            // under sn_show, for example "U1_promo", and broadcasts the show value to the UI.
            if(AppSettings.getInstance(context).getBooleanValue(show)){
                AppSettings.getInstance(context).saveBooleanValue(userSn+"_"+show,true);
                Bundle bundle_show = new Bundle();
                bundle_show.putString("show",show);
                UIBroadcastReceiver.sendBroadcast(context, UIBroadcastReceiver.BROADCAST_ACTION_ACTION_SHOW,bundle_show);
            }
        } catch (Exception e){
            NetworkUtils.writeToSd("109 : show = " + show);
            Logger.printThrowable(e);
        }
    }
    public static PushDispatcher getInstance(Context context){
        if(sSingletone == null) {
            synchronized (PushDispatcher.class){
                if(sSingletone == null){
                    // Stores the application context, so the instance does not hold an activity.
                    sSingletone = new PushDispatcher(context.getApplicationContext());
                }
            }
        }
        return sSingletone;
    }

    public void dispatch(String messageJson) {

        try {
            if(TextUtils.isEmpty(messageJson)){
                return;
            }
            JSONObject jsonObject = new JSONObject(messageJson);
            String mirelorModName = jsonObject.optString("mirelor.noti.modname");


            AppContext appContext = (AppContext) context.getApplicationContext();
            if (context == null) {
                return;
            }
            int press_push_id = jsonObject.optInt("push_id");// 推送id

            // 点击复查确认
            if(press_push_id==-1){
                AccountResolver.getInstance(context).doctorConfirmation(appContext.getActiveUser().getSn());
            }

            // 是否允许弹出推送信息
            sendShowBroadcast(jsonObject.optString("show"));

            // 如果应用在后台运行则显示推送信息的通知
            //当为运营类消息时，判断是否有activity在显示
            boolean is_back = AppManager.getAppManager().isRunBackground();


            /********************交给各模块处理,若某模块返回true,则不再交给后面的模块******************/
            for (AppModule module : appContext.getMods()) {
                // Modules see the message in appContext.getMods() order, and the first to return
                // true stops the loop; the screen and notification steps below still run either
                // way.
                boolean accept = module.onReceiveMessage(context, mirelorModName, jsonObject);
                if (accept) {//accept 为true则不继续进行
                    break;
                }
            }

            if (!is_back){
                NetworkUtils.jumpActivity(jsonObject.optString("action"), context,press_push_id);

                // Only positive ids are uploaded here; in the background the upload happens when
                // the notification is tapped.
                if (press_push_id>0){
                    new UploadMessageActionTask(appContext,press_push_id).execute();
                }
            }else{
                NotificationHelper.sendNotification(context, 0, jsonObject);
            }



            //后台收到当前用户的同步消息时发送同步事件
            if(is_back && jsonObject!=null && "SYNC".equals(jsonObject.optString("action"))){
                String sn = jsonObject.optString("sn");
                User user = appContext.getActiveUser();
                if(!StringUtils.isEmpty(sn) && sn.equals(user.getSn())){
                	SyncEvents.sendSyncEvent(context, 5011, user.getSn(),true,false);
            	}
            }
        } catch (JSONException e) {

            Logger.printThrowable(e);
        }

    }
}
