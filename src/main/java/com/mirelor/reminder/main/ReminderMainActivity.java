/*
 * Shows and edits a user's reminder settings on one screen: up to eight timed monitor entries with
 * weekday flags and a named method, plus a list of drug plans. onCreate loads the active user's
 * plans from ReminderManager and the settings from AppSettings, then routes view clicks, switch
 * changes, time picks and adapter callbacks to this activity. Each edit calls markModify and then
 * updateMonitorPlan or updateDrugPlan. selectMethod keeps methodIndex, the button label and the
 * stored "mpc" setting together. Drug plan add and edit open another screen with request 9002 and
 * monitor details with request 9001, and their results are merged back in onActivityResult.
 */
package com.mirelor.reminder.main;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.NoStopTimePickerDialog;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.general.ShowPopupWindow;
import com.mirelor.reminder.adapter.DrugPlanAdapter;
import com.mirelor.reminder.adapter.MonitorPlanAdapter;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.IconAction;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.MonitorMethod;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.reminder.views.MonitorSelectButton;
import com.mirelor.reminder.views.MonitorTypePopup;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReminderMainActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SlideSwitch.OnChangedListener,
        DrugPlanAdapter.DrugPlanStateListener, MonitorPlanAdapter.MonitorStateListener {

    // monitor
    private TextView detailsButton;
    MonitorSelectButton methodSelectButton;
    private SlideSwitch monitorSwitch;
    private ListView monitorListView;
    private MonitorPlanAdapter monitorAdapter;
    private String[] methodNames;
    /**
     * Used both as an index into methodNames and as a MonitorMethod id; selectMonitorUpdate,
     * selectMethod and onMonitorStateChanged treat the two as the same number, which is saved per
     * user under the key "mpc".
     */
    int methodIndex;
    private NoStopTimePickerDialog timeDialog;
    /**
     * The order must match the adapter list: view i shows plan i, and onTimeSet writes back
     * through getPointId() - 1, so the time point with id n sits at list index n - 1.
     */
    private int[] monitorViewIds = {R.id.reminder_monitor_breakfast_before,
            R.id.reminder_monitor_breakfast_after, R.id.reminder_monitor_lunch_before,
            R.id.reminder_monitor_lunch_after, R.id.reminder_monitor_supper_before,
            R.id.reminder_monitor_supper_after, R.id.reminder_monitor_night,
            R.id.reminder_monitor_dawn};
    /**
     * Entry 0 is the whole-week toggle and the rest are per-row toggles; each view keeps its
     * IconAction state as a tag keyed by its own view id.
     */
    private int[] weekViewIds = {R.id.reminder_monitor_week, R.id.reminder_monitor_weekday_dawn,
            R.id.reminder_monitor_weekday_breakfast_before,
            R.id.reminder_monitor_weekday_breakfast_after,
            R.id.reminder_monitor_weekday_lunch_before, R.id.reminder_monitor_weekday_lunch_after,
            R.id.reminder_monitor_weekday_supper_before,
            R.id.reminder_monitor_weekday_supper_after, R.id.reminder_monitor_weekday_night};
    private TextView[] monitorTimeViews = new TextView[monitorViewIds.length];
    private TextView[] weekViews = new TextView[weekViewIds.length];
    /**
     * The plan whose time is being picked. A time view click sets it, and onTimeSet clears it only
     * after a change has been accepted and saved.
     */
    private ModelMonitorPlan selectedPlan;

    // monitor method select dialog
    MonitorTypePopup monitorSelectPopup;

    // drug
    private ListView drugListView;
    private DrugPlanAdapter drugAdapter;
    private TextView drugPlanAddButton;

    // helpers
    private ActivityLauncher activityNavigator;
    private AppContext appContext;
    private ReminderManager reminderDb;
    private AppSettings configManager;

    private Handler guideHandler = new GuideHandler(this);

    /**
     * Sizes the drug list to show every row without scrolling, at 80dp per plan; for example,
     * three plans give 240dp converted to pixels, and an empty list gets a height of 0.
     */
    private void refreshDrugList() {
        ViewGroup.LayoutParams lp = drugListView.getLayoutParams();
        lp.height = (drugAdapter.getCount())
                * NetworkUtils.dip2px(this, 80.0F);
        drugListView.setLayoutParams(lp);
        drugAdapter.notifyDataSetChanged();
    }

    /**
     * Applies method m to every monitor plan and saves each one, then selects m.
     */
    public void selectMonitorUpdate(int m) {
        MonitorMethod monitorMethod;
        monitorMethod = MonitorMethod.getMethodById(m);

        for (int i = 0; i < monitorAdapter.getList().size(); ++i) {
            ModelMonitorPlan p = monitorAdapter.getList().get(i);
            monitorMethod.setMethod(p);
            p.markModify();
            reminderDb.updateMonitorPlan(p);
        }

        selectMethod(m);
        // selectMethod relabels the button only when the index changes, so this line sets the
        // label even when m equals the current index.
        methodSelectButton.setType(methodNames[methodIndex]);

        monitorAdapter.notifyDataSetChanged();
    }

    /**
     * Only a real change updates methodIndex, the label and the stored per-user method. The switch
     * is set on in either case, so choosing any method turns monitoring on.
     */
    private void selectMethod(int method) {
        if (methodIndex != method) {
            methodIndex = method;
            methodSelectButton.setType(methodNames[method]);

            if (appContext.getActiveUser() != null) {
                configManager.setMonitorMethod(appContext.getActiveUser().getSn(), "mpc", methodIndex);
            }
        }
        monitorSwitch.setStatus(true);
    }

    /**
     * Falls back to an empty user id when there is no app context, no active user or no sn.
     */
    private void saveReminderType(int typeId) {
        String userId = "";
        if (appContext != null) {
            User user = ((AppContext) appContext.getApplicationContext()).getActiveUser();
            if (user != null && user.getSn() != null) {
                userId = user.getSn();
            }
        }

        AppSettings.getInstance(appContext).setReminderType(userId, typeId);
    }

    /**
     * The background alpha of 192 out of 255 makes the overlay about three quarters opaque; it is
     * shown centred only while the activity is not finishing.
     */
    final void showGuide() {
        View guide = LayoutInflater.from(getBaseContext())
                .inflate(R.layout.reminder_guide_view, null);
        guide.getBackground().setAlpha(192);
        ShowPopupWindow popupWindow = new ShowPopupWindow(detailsButton, guide, null);
        if (!isFinishing()) {
            popupWindow
                    .showAtLocation(Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The details screen returns the whole plan list and the method. A missing "mpc" extra
            // keeps the current methodIndex.
            case 9001:
                if (data != null) {
                    int method = data.getIntExtra("mpc", methodIndex);
                    ArrayList<ModelMonitorPlan> plans = (ArrayList<ModelMonitorPlan>) data
                            .getSerializableExtra("monitor_plan");
                    monitorAdapter.setList(plans);
                    selectMethod(method);

                    monitorAdapter.notifyDataSetChanged();
                }
                break;
            case 9002:
                if (data != null) {
                    // A missing action defaults to NONE, which changes no list entry, but the list
                    // is still resized and redrawn below.
                    DataAction action = DataAction.getDataActionById(data.getIntExtra(
                            "data_action", DataAction.DATA_ACTION_NONE.getActionId()));
                    ModelDrugPlan plan = data.getParcelableExtra("drug_plan");

                    if (action == DataAction.DATA_ACTION_DELETE) {
                        // The plan is unparcelled from the intent as a new object, so remove and
                        // indexOf find it through ModelDrugPlan.equals, not by identity.
                        drugAdapter.getList().remove(plan);
                    } else if (action == DataAction.DATA_ACTION_MODIFY) {
                        int index = drugAdapter.getList().indexOf(plan);

                        // A modified plan that is not found in the list is dropped; a plan that is
                        // found is replaced at the same index, so its row keeps its place.
                        if (index >= 0) {
                            drugAdapter.getList().remove(index);
                            drugAdapter.getList().add(index, plan);
                        }
                    } else if (action == DataAction.DATA_ACTION_ADD) {
                        drugAdapter.getList().add(plan);
                    }

                    refreshDrugList();
                }
            default:
                break;
        }
    }

    @Override
    public void onChanged(SlideSwitch slidSwitch, boolean checkState, boolean isSend) {
        User user = appContext.getActiveUser();
        if (user != null) {
            configManager.setMonitorEnable(user.getSn(), "mps", checkState);

            MobclickAgent.onEvent(this, EventIds.MANAGER_SWITCH);// 备注：友盟统计数据

            // When isSend is false the setting is still saved, but no sync or work event fires.
            // Nothing at all happens without an active user.
            if(isSend){
                SyncEvents.sendSyncEvent(this, 9012, user.getSn(), true, true);
                SyncEvents.sendWorkEvent(this, 9031, user.getSn(), null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.reminder_drug_plan_add:
                activityNavigator.showActivityForResult("reminder",
                        ReminderMainActivity.this, 9002,
                        9002, null);
                break;

            case R.id.reminder_monitor_breakfast_before:
            case R.id.reminder_monitor_breakfast_after:
            case R.id.reminder_monitor_lunch_before:
            case R.id.reminder_monitor_lunch_after:
            case R.id.reminder_monitor_supper_before:
            case R.id.reminder_monitor_supper_after:
            case R.id.reminder_monitor_night:
            case R.id.reminder_monitor_dawn:
                // Tapping a time view while the picker is open only closes it.
                if (timeDialog.isShowing()) {
                    timeDialog.dismiss();
                } else {
                    // Each time view's tag must hold its 1-based row number; for example, tag "3"
                    // selects list index 2.
                    int pos = Integer.parseInt(view.getTag().toString()) - 1;

                    selectedPlan = monitorAdapter.getList().get(pos);
                    timeDialog.updateTime(selectedPlan.getHour(), selectedPlan.getMinute());
                    timeDialog.show();
                }
                break;

            // Passes the current method and the whole plan list; the result of request 9001
            // replaces both.
            case R.id.reminder_monitor_details:
                Bundle param = new Bundle();
                param.putInt("mpc", methodIndex);
                param.putParcelableArrayList("monitor_plan", monitorAdapter.getList());
                activityNavigator.showActivityForResult(
                        "reminder", this,
                        9001, 9001, param);
                MobclickAgent.onEvent(this, EventIds.MANAGER_DETAIL);// 备注：友盟统计数据
                break;
            case R.id.reminder_monitor_week:
            case R.id.reminder_monitor_weekday_breakfast_after:
            case R.id.reminder_monitor_weekday_breakfast_before:
            case R.id.reminder_monitor_weekday_dawn:
            case R.id.reminder_monitor_weekday_lunch_after:
            case R.id.reminder_monitor_weekday_lunch_before:
            case R.id.reminder_monitor_weekday_night:
            case R.id.reminder_monitor_weekday_supper_after:
            case R.id.reminder_monitor_weekday_supper_before:
                // The view's state is read from the tag stored under its own id and flipped
                // between Icon_Clock and Icon_Normal; it starts as Icon_Normal in onCreate.
                IconAction ia = (IconAction) view.getTag(view.getId());
                ia = ia == IconAction.Icon_Clock ? IconAction.Icon_Normal : IconAction.Icon_Clock;
                view.setTag(view.getId(), ia);

                // 点击星期字样
                if (view.getId() == R.id.reminder_monitor_week) {
                    // The week toggle sets every plan's repeat and enable masks to 127, all seven
                    // low bits, or clears them to 0.
                    for (ModelMonitorPlan plan : monitorAdapter.getList()) {
                        switch (ia) {
                            case Icon_Clock:
                                plan.setRepeated(127);
                                plan.setEnable(127);
                                break;
                            default:
                                plan.setRepeated(0);
                                plan.setEnable(0);
                                break;
                        }
                        plan.markModify();
                        reminderDb.updateMonitorPlan(plan);
                    }
                } else {
                    // A per-row toggle uses its plain tag as the 1-based row number, separate from
                    // the state tag keyed by its id.
                    int pos = Integer.parseInt(view.getTag().toString()) - 1;
                    ModelMonitorPlan plan = monitorAdapter.getList().get(pos);
                    switch (ia) {
                        case Icon_Clock:
                            plan.setRepeated(127);
                            plan.setEnable(127);
                            break;

                        default:
                            plan.setRepeated(0);
                            plan.setEnable(0);
                            break;
                    }
                    plan.markModify();
                    reminderDb.updateMonitorPlan(plan);

                }
                // Any manual weekday edit here switches the selection to method index 0.
                selectMethod(0);
                monitorAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_main_activity);
        appContext = (AppContext) getApplicationContext();
        configManager = AppSettings.getInstance(this);
        reminderDb = ReminderManager.getInstance(this);
        activityNavigator = ActivityLauncher.getInstance(this);

        methodNames = getResources().getStringArray(R.array.reminder_monitor_plan_method);

        detailsButton = (TextView) findViewById(R.id.reminder_monitor_details);
        detailsButton.setOnClickListener(this);

        methodSelectButton = (MonitorSelectButton) findViewById(R.id.reminder_monitor_TypeSelectButton);
        // onCreate requires an active user, because getActiveUser() is dereferenced directly here
        // and further down. An out-of-range stored index leaves the button with its default label
        // and no click listener.
        methodIndex = configManager.getMonitorMethod(appContext.getActiveUser().getSn(), "mpc");
        if (methodIndex < methodNames.length) {
            methodSelectButton.setType(methodNames[methodIndex]);
            methodSelectButton.setButtonOnClickListener(new ShowMonitorPopupListener(this));
        }

        monitorSwitch = (SlideSwitch) findViewById(R.id.reminder_monitor_switcher);
        monitorSwitch.setOnChangedListener(this);
        boolean monitorStatus = configManager.getMonitorEnable(appContext.getActiveUser().getSn(), "mps");
        monitorSwitch.setStatus(monitorStatus);

        monitorAdapter = new MonitorPlanAdapter(this, reminderDb.queryMonitorPlan(appContext.getActiveUser().getSn()));
        monitorAdapter.setOnMonitorStateChangedListener(this);

        monitorListView = (ListView) findViewById(R.id.reminder_monitor_plan_list);
        monitorListView.setAdapter(monitorAdapter);

        // Only the first min(8, list size) time views are looked up and wired; the remaining slots
        // of monitorTimeViews stay null.
        for (int i = 0; i < monitorViewIds.length; ++i) {
            // 兼容Plan list少条目的情况
            if (i < monitorAdapter.getList().size()) {
                ModelMonitorPlan plan = monitorAdapter.getList().get(i);
                monitorTimeViews[i] = (TextView) findViewById(monitorViewIds[i]);
                monitorTimeViews[i].setOnClickListener(this);
                monitorTimeViews[i].setText(plan.timeStr());
            }
        }

        for (int i = 0; i < weekViews.length; ++i) {
            weekViews[i] = (TextView) findViewById(weekViewIds[i]);
            weekViews[i].setOnClickListener(this);
            // Every week toggle starts as Icon_Normal, whatever the stored masks hold.
            weekViews[i].setTag(weekViewIds[i], IconAction.Icon_Normal);
        }

        drugAdapter = new DrugPlanAdapter(this, reminderDb.queryDrugPlan(
                appContext.getActiveUser().getSn(), false),
                getResources().getStringArray(R.array.reminder_drug_week));
        drugAdapter.setOnDrugPlanStateChangedListener(this);

        drugListView = (ListView) findViewById(R.id.reminder_drug_plan_list);
        drugListView.setOnItemClickListener(this);
        drugListView.setAdapter(drugAdapter); // set adapter to listview, show the list item.

        refreshDrugList();

        drugPlanAddButton = (TextView) findViewById(R.id.reminder_drug_plan_add);
        drugPlanAddButton.setOnClickListener(this);

        int h = 0, m = 0;
        // The picker starts at 00:00 in 24-hour mode, and onClick moves it to the selected plan's
        // time before showing it. The dialog serves as its own positive-button listener, which in
        // TimePickerDialog is the path that calls onTimeSet; a null negative listener just
        // dismisses it.
        timeDialog = new NoStopTimePickerDialog(this, ReminderMainActivity.this,
                h, m, true);
        timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
                        .getString(R.string.sure), timeDialog
        );
        timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                .getString(R.string.cancel), (DialogInterface.OnClickListener) null);

        // show guide
        if (!AppSettings.getInstance(getBaseContext()).getSettingGuideFlag()) {
            AppSettings.getInstance(getBaseContext()).setSettingGuideFlag(true);
            guideHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onDrugPlanStateChanged(int position, boolean isEnabled) {

        ModelDrugPlan plan = drugAdapter.getList().get(position);

        // Nothing happens when the reported state equals the stored one.
        if (plan.isEnable() != isEnabled) {
            long id = -1;
            plan.setEnable(isEnabled);
            plan.markModify();
            id = reminderDb.updateDrugPlan(plan);
            if (id > 0) {
                // Only after a successful update, with a positive return, is a reminder type
                // saved: the drug type id when enabling, one less when disabling.
                saveReminderType(isEnabled ? ReminderType.Drug.getTypeId()
                        : ReminderType.Drug.getTypeId() - 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.reminder_drug_plan_list:
                // Opens the edit screen with the tapped plan under "drug_plan"; the result of
                // request 9002 is merged in onActivityResult.
                ModelDrugPlan plan = (ModelDrugPlan) drugAdapter.getItem(position);
                Bundle param = new Bundle();
                param.putParcelable("drug_plan", plan);
                activityNavigator.showActivityForResult("reminder",
                        this, 9002, 9002,
                        param);
                break;
        }
    }

    @Override
    public void onMonitorStateChanged(ModelMonitorPlan plan, int repeatIdx, IconAction action) {
        int repeat = plan.getRepeated();
        int enable = plan.getEnable();
        // Sets or clears bit repeatIdx in both masks. For example, repeatIdx 2 with a mask of 1
        // and Icon_Clock gives 1 | 4 = 5.
        switch (action) {
            case Icon_Clock:
                repeat |= 1 << repeatIdx;
                enable |= 1 << repeatIdx;
                break;
            default:
                repeat &= ~(1 << repeatIdx);
                enable &= ~(1 << repeatIdx);
                break;
        }

        plan.setRepeated(repeat);
        plan.setEnable(enable);
        plan.markModify();
        reminderDb.updateMonitorPlan(plan);

        // The result stays DIY unless the current method is DIY. In that case each predefined
        // method from the Seven id through the Blood id is tried in order. Each one is applied to
        // a fresh plan per time point, and the first method that reproduces every plan's repeat
        // and enable masks is selected.
        MonitorMethod method = MonitorMethod.Monitor_Method_DIY;

        // 如果方案当前选择的是自定义方案，则检查监测计划是否匹配已知的方案
        if (methodIndex == MonitorMethod.Monitor_Method_DIY.getId()) {

            for (int methodId = MonitorMethod.Monitor_Method_Seven.getId(); methodId <= MonitorMethod.Monitor_Method_Blood
                    .getId(); ++methodId) {
                MonitorMethod compMethod = MonitorMethod.getMethodById(methodId);

                boolean isMatch = true;

                for (ModelMonitorPlan tmp : monitorAdapter.getList()) {
                    ModelMonitorPlan tmpPlan = new ModelMonitorPlan(tmp.getTimePoint());
                    compMethod.setMethod(tmpPlan);

                    if (tmp.getRepeated() != tmpPlan.getRepeated()
                            || tmp.getEnable() != tmpPlan.getEnable()) {
                        isMatch = false;
                        break;
                    }
                }

                if (isMatch) {
                    method = compMethod;
                    break;
                }
            }
        }

        selectMethod(method.getId());
        monitorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMonitorWeekdayClick(int repeatIndex, IconAction action) {
        // Applies the same bit change to every plan, so one weekday column is switched for all
        // rows, then selects method index 0.
        for (ModelMonitorPlan plan : monitorAdapter.getList()) {
            int repeat = plan.getRepeated();
            int enable = plan.getEnable();
            switch (action) {
                case Icon_Clock:
                    repeat |= 1 << repeatIndex;
                    enable |= 1 << repeatIndex;
                    break;
                default:
                    repeat &= ~(1 << repeatIndex);
                    enable &= ~(1 << repeatIndex);
                    break;
            }
            plan.setRepeated(repeat);
            plan.setEnable(enable);
            plan.markModify();
            reminderDb.updateMonitorPlan(plan);
        }
        selectMethod(0);
        monitorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause with an active user fires sync event 9012 and work event 9031, so changes
        // made on this screen are followed by sync events.
        User user = appContext.getActiveUser();
        if (user != null) {
            SyncEvents.sendSyncEvent(this, 9012, user.getSn(), true, false);
            SyncEvents.sendWorkEvent(this, 9031, user.getSn(), null);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int min) {

        // Runs only when a time view selected a plan and the picked time differs from it. A
        // rejected time returns early and leaves selectedPlan set.
        if (selectedPlan != null) {
            if (selectedPlan.getHour() != hour || selectedPlan.getMinute() != min) {

                ModelMonitorPlan before = null, after = null;

                // 早餐前
                if (selectedPlan.getTimePoint() == TimePoint.Time_Breakfast_Before) {
                    before = monitorAdapter.getList().get(7);
                    after = monitorAdapter.getList().get(1);
                }
                // 凌晨
                else if (selectedPlan.getTimePoint() == TimePoint.Time_Dawn) {
                    before = monitorAdapter.getList().get(6);
                    after = monitorAdapter.getList().get(0);
                } else {
                    before = monitorAdapter.getList().get(selectedPlan.getTimePoint().getPointId() - 2);
                    after = monitorAdapter.getList().get(selectedPlan.getTimePoint().getPointId());
                }

                String message = getResources().getString(R.string.reminder_monitor_time_error,
                        before.getTimePoint().getResString(this),
                        after.getTimePoint().getResString(this));
                String timeAdjust = getResources()
                        .getString(R.string.reminder_monitor_time_adjust);

                // Times are minutes from midnight: beginMin is the next point minus 30 minutes and
                // endMin is the previous point plus 30 minutes.
                int beginMin = after.getHour() * 60 + after.getMinute() - 30;
                int endMin = before.getHour() * 60 + before.getMinute() + 30;
                int curTime = hour * 60 + min;

                // For example, with the previous point at 07:00 and the next at 12:00, endMin is
                // 450 and beginMin is 690, so 09:00 (540) is accepted and 11:45 (705) gets the
                // adjust toast.
                if (beginMin > endMin) {
                    // then it means could not be among the middle, vice versa.
                    if (curTime >= endMin && curTime <= beginMin) {

                    } else {
                        Toast.makeText(this, timeAdjust, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // This branch covers windows that cross midnight. For example, with the
                    // previous point at 22:00 and the next at 07:00, beginMin is 390 and endMin is
                    // 1350; 12:00 (720) is rejected with the neighbour message, while 03:00 (180)
                    // and 23:00 (1380) pass.
                    if (curTime > beginMin && curTime < endMin) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (selectedPlan.getHour() != hour) {
                    selectedPlan.setHour(hour);
                }
                if (selectedPlan.getMinute() != min) {
                    selectedPlan.setMinute(min);
                }

                // The view index is pointId - 1, matching the row order of monitorViewIds.
                monitorTimeViews[selectedPlan.getTimePoint().getPointId() - 1]
                        .setText(selectedPlan.timeStr());
                selectedPlan.markModify();
                reminderDb.updateMonitorPlan(selectedPlan);
                selectedPlan = null;
            }
        }
    }
}
