/*
 * Shows a reminder as a floating window added straight through WindowManager rather than as a
 * Dialog, and handles its buttons. showAlarmDialog() sends a UI broadcast, then addAlarmView()
 * inflates and attaches the layout. Only after that does bindAlarmData() fill it, because binding
 * uses the views found while inflating. The alarm intent's extras select the drug, monitor,
 * after-meal, launch or delayed content, with drug and monitor data loaded through
 * ReminderManager. Every click sends the alarm-stop broadcast and removes the window; the test and
 * data buttons also wake and unlock the device and open an activity, and the delay button
 * schedules a snooze through AlarmScheduler.
 */
package com.mirelor.reminder.alarm;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

/**
 * 提醒通知显示Dialog
 */
public class ReminderAlarmDialog implements View.OnClickListener {
    /**
     * Alarm intent whose extras bindAlarmData reads; it is kept from construction until
     * showAlarmDialog.
     */
    private Intent intent;
    private Context context;
    // 当前工作的uid
    private String uid;
    //药品uuid
    private String did;
    // 当前的提醒类型
    private int type;
    // 当前监测计划的时间点
    private int timePoint;
    private Intent stopIntent;
    private View alarmView;
    private WindowManager windowManager;
    private LinearLayout drugPlanContent, monitorContent;
    private ReminderManager reminderDb;
    private TextView testText, dateText, sureText;
    private TextView titleView, timeView;
    private ListView drugListView;
    private TextView delayedView, sureView;
    private LinearLayout drugListContainer;
    private DrugListAdapter drugAdapter;
    // 用户数据上下文
    private AppContext appContext;
    // Keyguard lock disabled by wakeUpAndUnlock, re-enabled by lock
    private KeyguardLock keyguardLock;

    /**
     * 初始化构造方法
     *
     * @param context 显示环境
     */
    public ReminderAlarmDialog(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        // Precondition: the application object must be an AppContext, or this cast throws
        // ClassCastException.
        appContext = (AppContext) context.getApplicationContext();
        reminderDb = ReminderManager.getInstance(context.getApplicationContext());
    }

    private void addAlarmView() {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // params below set its size.
        alarmView = inflater.inflate(R.layout.reminder_plan_alarm, null, true);
        monitorContent = (LinearLayout) alarmView.findViewById(R.id.reminder_monitor_alarm_content);
        drugPlanContent = (LinearLayout) alarmView.findViewById(R.id.reminder_alarm_drug_plan_content);
        drugListContainer = (LinearLayout) alarmView.findViewById(R.id.reminder_alarm_drug_plan_list_container);
        titleView = (TextView) alarmView.findViewById(R.id.reminder_plan_alarm_title);
        timeView = (TextView) alarmView.findViewById(R.id.reminder_plan_alarm_time);

        testText = (TextView) alarmView.findViewById(R.id.reminder_monitor_alarm_test_text);
        testText.setOnClickListener(this);
        dateText = (TextView) alarmView.findViewById(R.id.reminder_monitor_alarm_date_text);
        dateText.setOnClickListener(this);
        sureText = (TextView) alarmView.findViewById(R.id.reminder_monitor_alarm_sure_text);
        sureText.setOnClickListener(this);

        drugListView = (ListView) alarmView.findViewById(R.id.reminder_plan_alarm_content_list);
        delayedView = (TextView) alarmView.findViewById(R.id.reminder_plan_alarm_delayed);
        delayedView.setOnClickListener(this);
        sureView = (TextView) alarmView.findViewById(R.id.reminder_plan_alarm_sure);
        sureView.setOnClickListener(this);

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = new LayoutParams();
        // These flags turn the screen on, show the window above the lock screen and keep the
        // screen on while the window is attached.
        params.flags = LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_KEEP_SCREEN_ON;
        // A system window type, so the view floats above other apps without an activity. Its width
        // comes from a dimension resource and its height wraps the content.
        params.type = LayoutParams.TYPE_SYSTEM_ERROR;
        params.height = LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.width = context.getResources().getDimensionPixelSize(R.dimen.plug_view_width);
        alarmView.setBackgroundResource(R.drawable.common_round_corner_background);
        windowManager.addView(alarmView, params);
    }

    private void bindAlarmData(Intent intent) {
        uid = intent.getStringExtra("uid");
        did = intent.getStringExtra("did");
        // Missing int extras read as -1; missing strings and the missing parcelable read as null.
        type = intent.getIntExtra("type", -1);
        timePoint = intent.getIntExtra("timePoint", -1);
        delayedPlan = intent.getParcelableExtra("drugPlan");


        // 用药提醒
        if (type == ReminderType.Drug.getTypeId()) {
            // 重置当前用户的提醒类型
            String userSn = "";
            if (context != null) {
                User user = ((AppContext) context.getApplicationContext()).getActiveUser();
                if (user != null && user.getSn() != null) {
                    userSn = user.getSn();
                }
            }
            // Stores the drug id minus one as this user's reminder type, keyed by the active
            // user's sn when one exists.
            AppSettings.getInstance(context).setReminderType(userSn, (ReminderType.Drug.getTypeId() - 1));
            // drugPlan is loaded only in this branch, so the delay button schedules a snooze only
            // for drug reminders.
            drugPlan = reminderDb.queryDrugPlan(uid, did);
            if (drugAdapter == null) {
                drugAdapter = new DrugListAdapter();
            }
            drugAdapter.setList(reminderDb.queryDrug(drugPlan, true));
            // 设置adapter
            drugListView.setAdapter(drugAdapter);
            drugAdapter.notifyDataSetChanged();
            titleView.setText(context.getResources().getString(R.string.reminder_drug_plan_drug_reminder));
            timeView.setText(String.format(context.getResources().getString(
                    R.string.reminder_plan_notification_time), drugPlan.timeStr()));
            drugPlanContent.setVisibility(View.VISIBLE);
            monitorContent.setVisibility(View.GONE);
        } else if (type == ReminderType.Monitor.getTypeId()) {
            // 监测提醒
            String userSn = "";
            if (context != null) {
                User user = ((AppContext) context.getApplicationContext()).getActiveUser();
                if (user != null && user.getSn() != null) {
                    userSn = user.getSn();
                }
            }
            // Reads the value last stored for this user by the drug branch or by this branch.
            int reminderType = AppSettings.getInstance(context).getReminderType(userSn);
            ModelMonitorPlan monitorPlan = reminderDb.queryMonitorPlan(uid,
                    TimePoint.getTimePointById(timePoint));
            // If no monitor plan matches, the title, time and content visibility stay as inflated.
            if (monitorPlan != null) {
                int id = monitorPlan.getTimePoint().getResId();
                titleView.setText(context.getString(id)
                        + context.getResources().getString(R.string.reminder_monitor_plan));

                // 同时有用药提醒时，标题显示监测提醒和用药提醒，并重置提醒类型
                if (reminderType == ReminderType.Drug.getTypeId()) {
                    titleView.setText(context.getResources().getString(R.string.reminder_monitor_plan)
                            + "/" + context.getResources().getString(R.string.reminder_drug_plan_drug_reminder));

                    // After the combined title, the stored value becomes the drug id minus one,
                    // which no longer equals the drug id. A later monitor alarm therefore shows
                    // the plain monitor title unless something stores the drug id again.
                    AppSettings.getInstance(context).
                            setReminderType(userSn, (ReminderType.Drug.getTypeId() - 1));
                }

                timeView.setText(String.format(context.getResources().getString(
                        R.string.reminder_plan_notification_time), monitorPlan.timeStr()));
                monitorContent.setVisibility(View.VISIBLE);
                drugPlanContent.setVisibility(View.GONE);
            }
        } else if (type == ReminderType.After_Meal.getTypeId()) {
            // After-meal alarms load no plan, so they show the current time.
            titleView.setText(context.getResources().getString(R.string.reminder_2hrs_later));
            timeView.setText(String.format(context.getResources().getString(R.string.reminder_plan_notification_time),
                    DateUtils.millins2HHMM(System.currentTimeMillis())));
            monitorContent.setVisibility(View.VISIBLE);
            drugPlanContent.setVisibility(View.GONE);
        } else if (type == ReminderType.Launch.getTypeId()) {

        } else if (type == ReminderType.Delayed.getTypeId()) {
            // Delayed alarms take the plan from the intent's drugPlan extra, not from the
            // database; the time line is set only when that extra is present.
            if (drugAdapter == null) {
                drugAdapter = new DrugListAdapter();
            }
            drugAdapter.setList(reminderDb.queryDrug(delayedPlan, true));
            // 设置adapter
            drugListView.setAdapter(drugAdapter);
            drugAdapter.notifyDataSetChanged();
            titleView.setText(context.getResources().getString(R.string.reminder_drug_plan_drug_reminder));
            if (delayedPlan != null) {
                timeView.setText(String.format(context.getResources().getString(
                        R.string.reminder_plan_notification_time), delayedPlan.timeStr()));
            }
            drugPlanContent.setVisibility(View.VISIBLE);
            monitorContent.setVisibility(View.GONE);
        }

        // Only branches that set an adapter reach the height check; monitor, after-meal and launch
        // alarms return here.
        ListAdapter adapter = drugListView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built and measured with an unspecified spec (0) to get its natural
            // height.
            View listItem = adapter.getView(i, null, drugListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Lists of 155 dp or more get a fixed 300 dp container so the list scrolls inside it. For
        // example, four rows of 40 dp total 160 dp and trigger the cap, while three rows total 120
        // dp and keep the layout's own height.
        if (NetworkUtils.px2dip(appContext, totalHeight) >= 155) {
            ViewGroup.LayoutParams params = drugListContainer.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = NetworkUtils.dip2px(appContext, 300);
            drugListContainer.setLayoutParams(params);
        }
    }

    /**
     * Plan loaded for a drug reminder in bindAlarmData; its hour and minute are overwritten in
     * place when the user delays.
     */
    private ModelDrugPlan drugPlan;
    /**
     * Plan carried in the intent for a delayed reminder; it may be null.
     */
    private ModelDrugPlan delayedPlan;

    /**
     * 根据用药计划的时间计算延时后的提醒时间
     *
     * @param hour   小时数
     * @param minute 分钟数
     * @return 延时的提醒时间，[0]为分钟数，[1]为小时数
     */
    private int[] computeDelayedTime(int hour, int minute) {
        // Examples: 08:55 gives [5, 9], 23:50 gives [0, 0] and 14:20 gives [30, 14].
        int[] delayedTime = new int[2];
        /**
         * 根据延时规则
         * 延时分钟数 = 分钟数 + 10分；
         * 分钟数 + 10分 大于等于 60 时
         * 延时分钟数 = 分钟数 + 10分 - 60。
         */
        if (minute >= 50) {
            delayedTime[0] = minute - 50;
            // Hour 23 wraps to 0; no date is carried in the result.
            if (hour >= 23) {
                delayedTime[1] = 0;
            } else {
                delayedTime[1] = ++hour;
            }
        } else {
            delayedTime[0] = minute + 10;
            delayedTime[1] = hour;
        }
        return delayedTime;
    }


    public void lock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Re-enables the lock disabled by the last wakeUpAndUnlock; if that was never called, a
        // new lock is created and re-enabled instead.
        KeyguardLock kl = keyguardLock != null ? keyguardLock : km.newKeyguardLock("unLock");
        kl.reenableKeyguard();
    }

    @Override
    public void onClick(View v) {
        if (stopIntent == null) {
            stopIntent = new Intent("com.mirelor.reminder.alarm.stop");
        }
        switch (v.getId()) {
            case R.id.reminder_monitor_alarm_test_text:
                wakeUpAndUnlock(this.context);
                Intent dataAdd = new Intent();
                // NEW_TASK is needed when startActivity is called from a context that is not an
                // Activity.
                dataAdd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 当APP已经在后台运行的时候，跳到首页
                if (AppManager.getAppManager().isRunBackground()) {
                    dataAdd.putExtra("launch_test", true);
                    dataAdd.setClass(context, MainActivity.class);
                    context.startActivity(dataAdd);
                    // The keyguard disabled by wakeUpAndUnlock is re-enabled once the activity has
                    // been started.
                    lock(this.context);
                } else {
                    dataAdd.setClass(context, TestActivity.class);
                    context.startActivity(dataAdd);
                    lock(this.context);
                }
                break;
            case R.id.reminder_monitor_alarm_date_text:
                wakeUpAndUnlock(this.context);
                Intent dataAddAgo = new Intent();
                dataAddAgo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 当APP已经在后台运行的时候，跳到首页
                if (AppManager.getAppManager().isRunBackground()) {
                    dataAddAgo.putExtra("launch_add", true);
                    dataAddAgo.setClass(context, MainActivity.class);
                    context.startActivity(dataAddAgo);
                    lock(this.context);
                } else {
                    dataAddAgo.setClass(context, DataOperationActivity.class);
                    context.startActivity(dataAddAgo);
                    lock(this.context);
                }
                break;
            case R.id.reminder_monitor_alarm_sure_text:
                // Confirm does nothing of its own; the stop broadcast and window removal below
                // dismiss the alarm.
                break;
            case R.id.reminder_plan_alarm_delayed:
                // Only drug reminders load drugPlan, so for other types this button just dismisses
                // the window.
                if (drugPlan == null) {
                    break;
                }
                // 获取当前延时后提醒的时间点
                int[] time = computeDelayedTime(drugPlan.getHour(), drugPlan.getMinute());
                // The shifted time is written into drugPlan, so the plan passed to setDelayedAlarm
                // carries the delayed hour and minute. The trigger time itself comes from
                // DateUtils.getDelayedTime(now).
                drugPlan.setMinute(time[0]);
                drugPlan.setHour(time[1]);
                AlarmScheduler scheduler = new AlarmScheduler(context);
                // 设置延时提醒
                Log.e("REMIND_TEMP_TAG", "198");
                // The drug plan id, cast to int, is the request code, so cancelAlarm(int) with
                // that id removes this snooze.
                scheduler.setDelayedAlarm(DateUtils.getDelayedTime(System.currentTimeMillis()), (int) drugPlan.getId(), drugPlan, titleView.getText().toString());
                break;
        }
        // Runs for every button after its branch: the stop broadcast goes out and the window is
        // removed.
        stopIntent = new Intent("com.mirelor.reminder.alarm.stop");
        context.sendBroadcast(stopIntent);
        if (alarmView != null) {
            windowManager.removeView(alarmView);
        }
    }

    // 显示提醒界面
    public void showAlarmDialog() {
        UIBroadcastReceiver.sendBroadcast(appContext, 67, null);

        addAlarmView();
        bindAlarmData(intent);
    }

    public void wakeUpAndUnlock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardLock kl = km.newKeyguardLock("unLock");
        // Kept so that lock() re-enables this same lock.
        keyguardLock = kl;

        // 解锁
        kl.disableKeyguard();
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 点亮屏幕
        // 获取PowerManager.WakeLock对象, 后面的参数|表示同时传入两个值, 最后的是传入的LOG的Tag
        PowerManager.WakeLock wasteTime = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // The wake lock is held only for the moment of acquire, which is enough for
        // ACQUIRE_CAUSES_WAKEUP to turn the screen on.
        wasteTime.acquire(); // 点亮屏幕
        wasteTime.release(); // 释放
    }

    /**
     * Lists the drugs of one plan in the window's ListView; rows are inflated with the outer
     * context.
     */
    private class DrugListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ModelDrug> drugs;

        public DrugListAdapter() {
            inflater = LayoutInflater.from(context);
            drugs = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return drugs.size();
        }

        @Override
        public Object getItem(int position) {
            return drugs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return drugs.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // convertView is ignored; each call inflates a new row and stores a new holder as its
            // tag.
            convertView = inflater.inflate(R.layout.reminder_alarm_dialog_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.reminder_alarm_dialog_drug_name);
            holder.numView = (TextView) convertView.findViewById(R.id.reminder_alarm_dialog_drug_num);
            convertView.setTag(holder);

            ModelDrug drug = drugs.get(position);
            holder.nameView.setText(drug.getName());
            holder.numView.setText(drug.getUnit(context));
            return convertView;
        }

        public void setList(ArrayList<ModelDrug> drugs) {
            // Keeps the caller's list itself rather than a copy; bindAlarmData calls
            // notifyDataSetChanged after setting it.
            this.drugs = drugs;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView numView;
        }
    }
}
