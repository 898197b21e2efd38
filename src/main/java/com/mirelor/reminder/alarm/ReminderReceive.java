/*
 * Receives reminder alarms and turns each one into a notification, an optional ringing
 * AlarmKlaxonService and a ReminderAlarmDialog. onReceive first caches the application context,
 * and readExtras then fills the per-broadcast fields from the intent. For a drug reminder of the
 * active user, readExtras also runs processDrugPlan, which switches off a one-time plan in
 * ReminderManager and opens a dialog for each other queued plan. Broadcasts for another user, or
 * for a monitor plan whose flag is off, stop after that step. Otherwise the action string picks
 * the type passed to the dialog, and a sync work event follows when there is an active user.
 */
package com.mirelor.reminder.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.sync.SyncEvents;

import java.util.ArrayList;

public class ReminderReceive extends BroadcastReceiver {

    private NotificationManager notificationManager;
    /**
     * Set by showNotification from the reminder type; types without their own string use
     * defaultText from the "text" extra.
     */
    private String notificationText;
    private AppContext appContext;
    private String defaultText;

    /**
     * Filled by readExtras for the broadcast being handled; -1 marks a missing int extra.
     */
    private String userId;
    private String drugId;
    private int repeated;
    private int type;
    private int timePoint;

    private ModelDrugPlan drugPlan;

    private void showNotification(Context context) {
        Intent intent = new Intent();
        
        // 确定提示信息
        if (this.type == ReminderType.Drug.getTypeId()) {
            this.notificationText = context.getResources().getString(R.string.reminder_drug_plan_drug_reminder);
    		intent.setClass(context, MainActivity.class);
        } else if(this.type == ReminderType.Monitor.getTypeId()) {
            this.notificationText = context.getResources().getString(R.string.reminder_monitor_plan_notification);
    		intent.setClass(context, MainActivity.class);
        } else if(this.type == ReminderType.After_Meal.getTypeId()) {
            this.notificationText = context.getResources().getString(R.string.reminder_2hrs_later);
    		intent.setClass(context, MainActivity.class);
        } else if(this.type == ReminderType.Launch.getTypeId()){
            this.notificationText = context.getResources().getString(R.string.reminder_launch_notification);
    		intent.setClass(context, MainActivity.class);
        } else {
            this.notificationText = this.defaultText;
        }

        // Repeating reminders get a different defaults value from one-time ones.
        int flags = this.repeated > 0 ? 18 : 16;

        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one pending intent,
        // whose extras are replaced by the newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.mirelor_logo).setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(this.notificationText).setDefaults(flags);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        // A fixed id of 0 means a new reminder replaces any notification still showing from an
        // earlier one.
        notificationManager.notify(0, mBuilder.build());
    }

    private void readExtras(Intent intent) {
    	userId = intent.getStringExtra("uid");
        defaultText = intent.getStringExtra("text");
        drugId = intent.getStringExtra("did");
        repeated = intent.getIntExtra("repeated", -1);
        type = intent.getIntExtra("type", -1);
        timePoint = intent.getIntExtra("timePoint", -1);
        
        // May be overwritten below by the copy in the "bundle" extra.
        drugPlan = intent.getParcelableExtra("drugPlan");
        
        // This runs inside readExtras, which is before onReceive checks the user, so it checks
        // the uid against the active user itself.
        if (!TextUtils.isEmpty(drugId) && !TextUtils.isEmpty(userId)
                && appContext.getActiveUser() != null
                && userId.equals(appContext.getActiveUser().getSn())) {
        	//设定已经吃完这种药，然后对比队列中其他的提醒，弹出其他要提醒的事项
            processDrugPlan();
        }
        
        // A bundle extra overrides drugPlan and repeated; Bundle.getInt gives 0 when "repeated" is
        // absent, so such a bundle makes the reminder count as non-repeating.
        Bundle extras = intent.getBundleExtra("bundle");
        if (extras != null) {
            this.drugPlan = extras.getParcelable("drugPlan");
            this.repeated = extras.getInt("repeated");
        }
    }

    /**
     * 设定药品已经服用完，没有需要再提醒的了
     */
    private void processDrugPlan(){
    	Log.e("KJIHN", "167");
    	ReminderManager manager = ReminderManager.getInstance(appContext);
    	// Looks the plan up by user and drug id; when no plan is found, the call ends with no
    	// change.
    	ModelDrugPlan plan = manager.queryDrugPlan(userId, drugId);
        if (plan != null) {
        	Log.e("KJIHN","drugPlan : " + plan);
            // Repeated 0 marks a one-time plan, which is disabled and marked modified. Sync event
            // 9022 is sent only when the update changed at least one row, and getActiveUser is
            // non-null here because readExtras calls this only for the active user.
            if (plan.getRepeated() == 0) {
                plan.setEnable(false);
                plan.setModified(true);
                long rowsUpdated = manager.updateDrugPlan(plan);
                Log.e("KJIHN","rowsUpdated : " + rowsUpdated);
                
                if (rowsUpdated > 0) {
                    SyncEvents.sendSyncEvent(appContext, 9022, appContext.getActiveUser()
                            .getSn(), true, true);
                }
            }
            
            //查询队列中其他要提醒的事项
            ArrayList<ModelDrugPlan> drugPlanList = manager.queryOtherReminder(plan);
            // Each other plan returned gets its own dialog and its own start of the ringing
            // service.
            if(drugPlanList != null && !drugPlanList.isEmpty()){
            	//弹出对话框
            	for(int i = 0 ; i<drugPlanList.size(); i++){
                	launchAlarmDialog(drugPlanList.get(i));
            	}
            }
        }
    }

    /**
     * 根据药品服用信息 弹出提醒对话框
     */
    private void launchAlarmDialog(ModelDrugPlan drugPlan){
    	//启动service播放默认铃音
        Intent service = new Intent(appContext, AlarmKlaxonService.class);
        // Started before the dialog; starting a service that is already running only delivers
        // another start command.
        appContext.startService(service);
        
        Intent intent = new Intent();
        intent.putExtra("uid", drugPlan.getUid());
        intent.putExtra("did", drugPlan.getDid());
        // timePoint comes from the broadcast being handled, not from the queued plan.
        intent.putExtra("timePoint", timePoint);
        intent.putExtra("type", ReminderType.Drug.getTypeId());
        
        new ReminderAlarmDialog(appContext, intent).showAlarmDialog();
    }
    
    
    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Must be set before readExtras, which uses appContext for the active-user check and for
    	// processDrugPlan.
    	appContext = (AppContext) context.getApplicationContext();
        AppSettings appSettings = AppSettings.getInstance(context);
        String uid = null;
        if (appContext.getActiveUser() != null) {
            uid = appContext.getActiveUser().getSn();
        }
        readExtras(intent);

        // An empty uid extra passes this check, so broadcasts that name no user are still shown.
        if(!StringUtils.isEmpty(userId) && !userId.equals(uid)){//不是当前用户
            return;
        }

        //如果是血糖提醒则判断是否开启
        if (type == ReminderType.Monitor.getTypeId() && !appSettings.getMonitorEnable(uid, "mps")) {
            // Monitor reminders stop here while the "mps" flag for the active user is off.
            return;
        } 

        //时间提醒
        if (this.type == ReminderType.After_Meal.getTypeId()) {
        	//餐后提醒的时间
            appSettings.getReminderTime(uid, "reminder_period_time");
        }
        
        String action = intent.getAction();
        
        // Monitor reminders ring only when repeated is above 0; every other type always starts the
        // ringing service.
        if (this.repeated > 0 || this.type != ReminderType.Monitor.getTypeId()) {
            Intent it = new Intent(context, AlarmKlaxonService.class);
            context.startService(it);
        }
        // Must be set before showNotification, which posts through this field.
        this.notificationManager = getNotificationManager(context);
        
        //显示通知
        showNotification(appContext);
        
        Intent reminderIntent = new Intent();
        reminderIntent.putExtra("uid", userId);
        reminderIntent.putExtra("did", drugId);
        reminderIntent.putExtra("timePoint", timePoint);
        // When a monitor broadcast has no time point (-1), or the type is neither drug nor
        // monitor, the dialog intent gets no type extra.
        if ("com.mirelor.reminder.broadcast".equals(action)) {//来源于那个广播
            if (this.type == ReminderType.Drug.getTypeId()) {//用药计划
                reminderIntent.putExtra("type", ReminderType.Drug.getTypeId());
            } else if(type == ReminderType.Monitor.getTypeId() && timePoint != -1){//血糖计划
                reminderIntent.putExtra("type", ReminderType.Monitor.getTypeId());
            }
        } else if ("com.mirelor.reminder.after.meal".equals(action)) {//餐后提醒
            reminderIntent.putExtra("type", ReminderType.After_Meal.getTypeId());
        } else if("com.mirelor.reminder.launch".equals(action)){
            reminderIntent.putExtra("type", ReminderType.Launch.getTypeId());
        }else if ("com.mirelor.reminder.delayed.alarm".equals(action)) {//延迟提醒
            reminderIntent.putExtra("type", ReminderType.Delayed.getTypeId());
            // Only delayed alarms pass the plan object on to the dialog.
            reminderIntent.putExtra("drugPlan", drugPlan);
        }
        
        new ReminderAlarmDialog(appContext, reminderIntent).showAlarmDialog();
        // After-meal alarms also send UI broadcast 64 with flag 1 once the dialog has been shown.
        if ("com.mirelor.reminder.after.meal".equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            UIBroadcastReceiver.sendBroadcast(appContext, 64, bundle);
        }
        // uid here is the active user's sn, not the uid extra, so with no active user no work
        // event is sent.
        if (uid != null) {
            SyncEvents.sendWorkEvent(appContext, 9031, uid, null);
        }
    }

}
