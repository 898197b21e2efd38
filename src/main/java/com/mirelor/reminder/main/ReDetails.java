/*
 * Edits the active user's monitoring plans, one ModelMonitorPlan per daily time point. Each plan
 * holds repeated and enable bit masks, where 127 sets all seven bits. The screen offers a method
 * button, an enable switch, a MonitorPlanAdapter list, eight daily time views and nine weekday
 * toggles. Every toggle or adapter callback sets or clears mask bits, writes the plan through
 * ReminderManager and calls applyMonitorMethod, which saves the method index in AppSettings and
 * turns the switch on. Times are picked in a WheelPickerDialog whose listener calls onTimeSet,
 * which checks the new time against neighbouring plans. onPause and the switch send sync and work
 * events for the user.
 */
package com.mirelor.reminder.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.adapter.MonitorPlanAdapter;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.IconAction;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.MonitorMethod;
import com.mirelor.reminder.views.MonitorTypePopup;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReDetails extends BaseActivity implements View.OnClickListener,
		SlideSwitch.OnChangedListener, MonitorPlanAdapter.MonitorStateListener {
	
    // 每日监测时间视图的资源ID
    private int[] dailyMonitorViewIds = { R.id.reminder_monitor_breakfast_before, R.id.reminder_monitor_breakfast_after,
			R.id.reminder_monitor_lunch_before, R.id.reminder_monitor_lunch_after, R.id.reminder_monitor_supper_before,
			R.id.reminder_monitor_supper_after, R.id.reminder_monitor_night, R.id.reminder_monitor_dawn, };
	// 每周监测时间视图资源ID
	private int[] weekdayMonitorViewIds = { R.id.reminder_monitor_week, R.id.reminder_monitor_weekday_dawn,
			R.id.reminder_monitor_weekday_breakfast_before, R.id.reminder_monitor_weekday_breakfast_after,
			R.id.reminder_monitor_weekday_lunch_before, R.id.reminder_monitor_weekday_lunch_after,
			R.id.reminder_monitor_weekday_supper_before, R.id.reminder_monitor_weekday_supper_after,
			R.id.reminder_monitor_weekday_night, };
	
	/**
	 * Sized from the id arrays. Daily entries stay null for any index past the end of the loaded
	 * plan list.
	 */
	private TextView[] dailyTimeViews = new TextView[dailyMonitorViewIds.length];
	private TextView[] weekdayViews = new TextView[weekdayMonitorViewIds.length];
	
    /** 设置监测方式的按钮 */
	IconTextView methodSelectButton;
	
    /** 选择监测方式的对话框 */
	MonitorTypePopup detailsDialog;
	
	private AppContext appContext;

	/** 保存用户设置信息的配置对象 */
	private AppSettings reminderSettings;
	
	/** 设置方式的文字列表, 在onCreate()中生成 */
	private String[] methodNames;
	
	private ModelMonitorPlan selectedPlan;
	
	// 标识选中的方法是哪一种
	int methodIndex;
	
	private ReminderManager reminderDb;
	
	
	private ActivityLauncher activityLauncher;
	
	private ListView planList;
	private TextView detailsButton;
	private MonitorPlanAdapter monitorPlanAdapter;
	
	private SlideSwitch monitorSwitch;
	
	 // 时间选择对话框和其内容列表
    private WheelPickerDialog timePicker;
    private List<WheelColumn> timeItems;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//将标题覆盖
		setTitleColor(Color.WHITE);
		setTitle(getString(R.string.DetectionPlan));
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View body = inflater.inflate(R.layout.activity_re_details, null);
		this.setContentView(body);
		NetworkUtils.setViewMargin(this, body);
		
		appContext = (AppContext) this.getApplicationContext();
		reminderSettings = AppSettings.getInstance(this);
		reminderDb = ReminderManager.getInstance(this);
		activityLauncher = ActivityLauncher.getInstance(this);
		
		methodNames = getResources().getStringArray(R.array.reminder_monitor_plan_method);
		
		detailsButton = (TextView) findViewById(R.id.reminder_monitor_details);
		detailsButton.setOnClickListener(this);
		
		// 方法名按钮
		methodSelectButton = (IconTextView) this.findViewById(R.id.reminder_monitor_TypeSelectButton);
		// With no active user, methodIndex keeps its default of 0.
		if (appContext != null && appContext.getActiveUser() != null){
			methodIndex = reminderSettings.getMonitorMethod(appContext.getActiveUser().getSn(), "mpc");
		}
		
		// A stored index outside the names array leaves the button without text or a click
		// listener.
		if (methodIndex < methodNames.length) {
			methodSelectButton.setText(methodNames[methodIndex]);
			methodSelectButton.setOnClickListener(new MonitorMethodClickListener(this));
		}
		
		// 用户设置保存的是否启用状态
		monitorSwitch = (SlideSwitch) this.findViewById(R.id.reminder_monitor_switcher);
        monitorSwitch.setOnChangedListener(this);
        boolean isEnable = reminderSettings.getMonitorEnable(appContext.getActiveUser().getSn(), "mps");
        monitorSwitch.setStatus(isEnable);
		
		if (appContext != null && appContext.getActiveUser() != null) {
			monitorPlanAdapter = new MonitorPlanAdapter(this, reminderDb.queryMonitorPlan(appContext.getActiveUser().getSn()));
		}
		monitorPlanAdapter.setOnMonitorStateChangedListener(this);
		planList = (ListView) this.findViewById(R.id.reminder_monitor_plan_list);
		planList.setAdapter(monitorPlanAdapter);

		for (int i = 0; i < dailyMonitorViewIds.length; i ++) {
			// Daily view i shows plan i, so the plan list must be in the same order as
			// dailyMonitorViewIds.
			if (i < monitorPlanAdapter.getList().size()) {
				ModelMonitorPlan plan = monitorPlanAdapter.getList().get(i);
				dailyTimeViews[i] = (TextView) findViewById(dailyMonitorViewIds[i]);
				dailyTimeViews[i].setOnClickListener(this);
				dailyTimeViews[i].setText(plan.timeStr());
			}
		}
		
		for (int i = 0; i < weekdayViews.length; i ++) {
			weekdayViews[i] = (TextView) findViewById(weekdayMonitorViewIds[i]);
			weekdayViews[i].setOnClickListener(this);
			// The toggle state is kept in a tag keyed by the view's own id. It starts as
			// Icon_Normal whatever bits the plans hold.
			weekdayViews[i].setTag(weekdayMonitorViewIds[i], IconAction.Icon_Normal);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result of the details screen: the method id under "mpc" and the full plan list under
		// "monitor_plan", which replaces the adapter's list outright.
		if (requestCode == 9001) {
			if (data != null) {
					// A missing extra falls back to the current method, so the method is left
					// unchanged.
					int mpc = data.getIntExtra( "mpc" , methodIndex);
					
					@SuppressWarnings("unchecked")
					ArrayList<ModelMonitorPlan> list = (ArrayList<ModelMonitorPlan>) data.getSerializableExtra("monitor_plan");
					monitorPlanAdapter.setList(list);
						applyMonitorMethod(mpc);

					
					monitorPlanAdapter.notifyDataSetChanged();
				}
			}
	}
	
	/**
	 * 修改并保存监测方法
	 */
	private void applyMonitorMethod(int methodId) {
		// 保存监测方法
		User activeUser = appContext.getActiveUser();
		// The method is written only when it differs, but the switch is turned on and enabled is
		// saved on every call with a user. Every toggle and time edit routed here therefore
		// enables monitoring.
		if (activeUser != null) {
			if (methodIndex != methodId) {
				methodIndex = methodId;
				methodSelectButton.setText(methodNames[methodIndex]);
				reminderSettings.setMonitorMethod(activeUser.getSn(), "mpc", methodIndex);
			}
			
			// 启动监测计划开关
			monitorSwitch.setStatus(true);
			reminderSettings.setMonitorEnable(activeUser.getSn(), "mps", true);
		}
	}
	
	@Override
	public void onChanged(SlideSwitch switchView, boolean isChecked, boolean isNeedSync) {
		User activeUser = appContext.getActiveUser();
		if (activeUser != null) {
			// isNeedSync is passed in by SlideSwitch; only then are sync event 9012 and work event
			// 9031 sent.
			reminderSettings.setMonitorEnable(activeUser.getSn(), "mps", isChecked);
			
			MobclickAgent.onEvent(this, EventIds.MANAGER_SWITCH);
			
			if (isNeedSync) {
				SyncEvents.sendSyncEvent(this, 9012, activeUser.getSn(), true, true);
                SyncEvents.sendWorkEvent(this, 9031, activeUser.getSn(), null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The weekday toggles and the details button return from inside the switch. Only the eight
		// daily time views break out to the time picker code below, and any other id returns.
		switch (v.getId()) {
		case R.id.reminder_drug_plan_add:
			activityLauncher.showActivityForResult("reminder", this, 9002, 9002, null);
			return;
		case R.id.reminder_monitor_week:
		case R.id.reminder_monitor_weekday_dawn:
		case R.id.reminder_monitor_weekday_breakfast_before:
		case R.id.reminder_monitor_weekday_breakfast_after:
		case R.id.reminder_monitor_weekday_lunch_before:
		case R.id.reminder_monitor_weekday_lunch_after:
		case R.id.reminder_monitor_weekday_supper_before:
		case R.id.reminder_monitor_weekday_supper_after:
		case R.id.reminder_monitor_weekday_night:
			// A tag never set reads as null, which counts as not Clock, so the first click turns
			// the toggle to Clock.
			IconAction tv = (IconAction) v.getTag(v.getId());
			IconAction action;
			if (tv == IconAction.Icon_Clock) {
				action = IconAction.Icon_Normal;
			} else {
				action = IconAction.Icon_Clock;
			}
			
			v.setTag(v.getId(), action);
			
			// 按周设置
			if (v.getId() == R.id.reminder_monitor_week) {
				// The week toggle sets every plan to all seven bits (127) or clears it to 0.
				for (ModelMonitorPlan plan : monitorPlanAdapter.getList()) {
					switch (action) {
					case Icon_Clock:
						plan.setRepeated(127);
						plan.setEnable(127);
						break;
					default:
						plan.setRepeated(0);
						plan.setEnable(0);
					}
					
					plan.markModify();
					reminderDb.updateMonitorPlan(plan);
				}
			} else {
				// The view's plain tag holds a 1-based plan position; for example, tag "3" selects
				// list index 2.
				int id = Integer.parseInt(v.getTag().toString()) - 1;
				ModelMonitorPlan plan = monitorPlanAdapter.getList().get(id);
				switch (action) {
				case Icon_Clock:
					plan.setRepeated(127);
					plan.setEnable(127);
					break;
				default:
					plan.setRepeated(0);
					plan.setEnable(0);
				}
				
				plan.markModify();
				reminderDb.updateMonitorPlan(plan);
			}
			// Any weekday toggle switches the stored method to id 0.
			applyMonitorMethod(0);
			monitorPlanAdapter.notifyDataSetChanged();
			return;
		case R.id.reminder_monitor_details:
	        // The details screen gets the current method and the whole plan list, and answers
	        // under 9001.
	        Bundle data = new Bundle();
	        data.putInt("mpc", methodIndex);
	        data.putParcelableArrayList("monitor_plan", monitorPlanAdapter.getList());
			activityLauncher.showActivityForResult("reminder", this, 9001, 9001, data);
			MobclickAgent.onEvent(this, "c157");
			return;
		case R.id.reminder_monitor_breakfast_before:
		case R.id.reminder_monitor_breakfast_after:
		case R.id.reminder_monitor_lunch_before:
		case R.id.reminder_monitor_lunch_after:
		case R.id.reminder_monitor_supper_before:
		case R.id.reminder_monitor_supper_after:
		case R.id.reminder_monitor_night:
		case R.id.reminder_monitor_dawn:
			break;
		default:
			return;
		}
		
		// A click while the picker is showing dismisses it instead of opening another.
		MobclickAgent.onEvent(this, "c159");
		
		// 修改设定时间
		if (timePicker == null || !timePicker.isShowing()) {
			// The same 1-based tag scheme as the weekday views selects the plan whose time is
			// edited.
			int index = Integer.parseInt(v.getTag().toString()) - 1;
			selectedPlan = monitorPlanAdapter.getList().get(index);
			
			timeItems = new ArrayList<WheelColumn>();
			WheelColumn c = new WheelColumn(NetworkUtils.getHourNum(), selectedPlan.getHour(), 1, getString(R.string.hour));
			timeItems.add(c);
			
			c = new WheelColumn(NetworkUtils.getMinuteNum(1), selectedPlan.getMinute(), 1, getString(R.string.minute_1));
			timeItems.add(c);
			
			// selectedPlan holds the plan being edited until ReDetailsTimeListener calls
			// onTimeSet.
			timePicker = new WheelPickerDialog(this, timeItems, new ReDetailsTimeListener(this));
			timePicker.show();
		} else {
			timePicker.dismiss();
		}
	}

	@Override
	public void onMonitorStateChanged(ModelMonitorPlan plan, int index, IconAction action) {
		// Sets or clears bit index in both masks of the one plan. For example, Clock at index 2
		// turns repeated 1 into 5. If the current method is DIY, each preset from Seven to Blood
		// is rebuilt on fresh plans and compared with every plan's masks; the first full match
		// becomes the method. Otherwise mm stays DIY, so editing a preset by hand switches the
		// method to DIY.
		int bits;
		switch (action) {
		case Icon_Clock:
			bits = plan.getRepeated();
			bits |= (1 << index);
			plan.setRepeated(bits);
			
			bits = plan.getEnable();
			bits |= (1 << index);
			plan.setEnable(bits);
			break;
		default:
			bits = plan.getRepeated();
			bits &= ~(1 << index);
			plan.setRepeated(bits);
			
			bits = plan.getEnable();
			bits &= ~(1 << index);
			plan.setEnable(bits);
		}
		
		plan.markModify();
		reminderDb.updateMonitorPlan(plan);
		
		MonitorMethod mm = MonitorMethod.Monitor_Method_DIY;
		if (methodIndex ==MonitorMethod.Monitor_Method_DIY.getId()) {
			for (int id = MonitorMethod.Monitor_Method_Seven.getId(); id <= MonitorMethod.Monitor_Method_Blood.getId(); id++) {
				MonitorMethod m = MonitorMethod.getMethodById(id);
				boolean hasChange = false;
				for (ModelMonitorPlan entity : monitorPlanAdapter.getList()) {
					// A fresh plan for the same time point keeps the entity's own masks out of
					// what the preset produces.
					ModelMonitorPlan newPlan = new ModelMonitorPlan(entity.getTimePoint());
					m.setMethod(newPlan);
					
					if (entity.getRepeated() != newPlan.getRepeated() ||
							entity.getEnable() != newPlan.getEnable()) {
						hasChange = true;
						break;
					}
				}
				
				if (!hasChange) {
					mm = m;
					break;
				}
			}
		}
		applyMonitorMethod(mm.getId());
		monitorPlanAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMonitorWeekdayClick(int index, IconAction action) {
		// Applies the same bit change to every plan; for example, index 0 with Icon_Normal clears
		// bit 0 in all of them.
		for (ModelMonitorPlan plan : monitorPlanAdapter.getList()) {
			int bits;
			switch (action) {
			case Icon_Clock:
				bits = plan.getRepeated();
				bits |= (1 << index);
				plan.setRepeated(bits);
				
				bits = plan.getEnable();
				bits |= (1 << index);
				plan.setEnable(bits);
				break;
			default:
				bits = plan.getRepeated();
				bits &= ~(1 << index);
				plan.setRepeated(bits);
				
				bits = plan.getEnable();
				bits &= ~(1 << index);
				plan.setEnable(bits);
			}
			
			plan.markModify();
			reminderDb.updateMonitorPlan(plan);
		}
		
		applyMonitorMethod(0);
		monitorPlanAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Sends the same events as the switch, with different flags, each time the screen is left.
		User activeUser = appContext.getActiveUser();
		if (activeUser != null) {
			SyncEvents.sendSyncEvent(this, 9012, activeUser.getSn(), true, false);
			SyncEvents.sendWorkEvent(this, 9031, activeUser.getSn(), null);
		}
	}

	public void selectMonitorUpdate(int newIndex) {
		// Overwrites every plan with the preset's masks and saves each one before recording the
		// method.
		MonitorMethod mm = MonitorMethod.getMethodById(newIndex);
		for (int ii = 0; ii < monitorPlanAdapter.getList().size(); ii ++) {
			ModelMonitorPlan plan = monitorPlanAdapter.getList().get(ii);
			mm.setMethod(plan);
			plan.markModify();
			reminderDb.updateMonitorPlan(plan);
			
		}
			applyMonitorMethod(newIndex);
			
			methodSelectButton.setText(methodNames[methodIndex]);
			monitorPlanAdapter.notifyDataSetChanged();
	}
	
	public void onTimeSet(int hour, int minute) {
		// Does nothing without a selected plan or when the time is unchanged.
		if(selectedPlan != null) {
			if (selectedPlan.getHour() == hour && selectedPlan.getMinute() == minute) {
				return;
			}
			
			ModelMonitorPlan leftPlan;
			ModelMonitorPlan rightPlan;
			// The plan at point id p sits at list index p - 1, so its neighbours are p - 2 and p.
			// Breakfast_Before (index 0) and Dawn (index 7) wrap around the list instead.
			if (selectedPlan.getTimePoint() == TimePoint.Time_Breakfast_Before) {
				leftPlan = monitorPlanAdapter.getList().get(7);
				rightPlan = monitorPlanAdapter.getList().get(1);
			} else if (selectedPlan.getTimePoint() == TimePoint.Time_Dawn) {
				leftPlan = monitorPlanAdapter.getList().get(6);
				rightPlan = monitorPlanAdapter.getList().get(0);
			} else {
				leftPlan = monitorPlanAdapter.getList().get(selectedPlan.getTimePoint().getPointId() - 2);
				rightPlan = monitorPlanAdapter.getList().get(selectedPlan.getTimePoint().getPointId());
			}
			String errorTip = getResources().getString(R.string.reminder_monitor_time_error,
					leftPlan.getTimePoint().getResString(this), rightPlan.getTimePoint().getResString(this));
			String adjustTip = getResources().getString(R.string.reminder_monitor_time_adjust);
			
			// Despite the names, leftTime is the later neighbour minus 30 minutes and rightTime
			// the earlier neighbour plus 30. With neighbours at 7:00 and 9:00, leftTime is 510 and
			// rightTime 450. Then 8:00 (480) passes, while 8:45 (525) shows the adjust tip.
			int leftTime = rightPlan.getHour() * 60 + rightPlan.getMinute() - 30;
			int rightTime = leftPlan.getHour() * 60 + leftPlan.getMinute() + 30;
			int selectTime = hour * 60 + minute;
			if (leftTime > rightTime) {
				if (selectTime > leftTime || selectTime < rightTime) {
					Toast.makeText(this, adjustTip, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				// This is the window across midnight. With neighbours at 22:00 and 6:00, leftTime
				// is 330 and rightTime 1350, so only times before 5:30 or after 22:30 are
				// accepted.
				if (selectTime > leftTime && selectTime < rightTime) {
					// 弹出
					Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show();
					return;
				}	
			}
				
			if (selectedPlan.getHour() != hour) {
				selectedPlan.setHour(hour);
			}
			if (selectedPlan.getMinute() != minute) {
				selectedPlan.setMinute(minute);
			}
			// Daily view index is point id - 1, the same order as the plan list.
			dailyTimeViews[selectedPlan.getTimePoint().getPointId() - 1].setText(selectedPlan.timeStr());
			selectedPlan.markModify();
			reminderDb.updateMonitorPlan(selectedPlan);
			// Cleared so that a later callback without a new selection changes nothing.
			selectedPlan = null;
		}
	}
}
