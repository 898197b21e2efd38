/*
 * Shows the active user's drug plans in a ListView placed inside a ScrollView, and keeps that list
 * in step with the plan editor opened for result under request code 9002. onCreate loads the plans
 * from ReminderManager into DrugPlanAdapter. Row taps and the add button open the editor, and
 * onActivityResult applies the returned add, modify or delete action to the adapter's list before
 * refreshList resizes the ListView. Flipping a row's switch writes that plan to the database and
 * records a reminder type in AppSettings. Leaving through either back path sends a sync event for
 * the user.
 */
package com.mirelor.reminder.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.reminder.adapter.DrugPlanAdapter;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

public class DrugPlanActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DrugPlanAdapter.DrugPlanStateListener {
	private ListView planList;
	private TextView addButton;
	
	private ReminderManager drugPlanDb;
	DrugPlanAdapter drugPlanAdapter;
	private ActivityLauncher activityLauncher;
	
	private AppContext appContext;

	/** 显示放药计划的ScrollView, 在onCreate()中生成, */
	private ScrollView scrollView;
	ReminderManager reminderDb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View body = inflater.inflate(R.layout.activity_drug_plan, null);
		this.setContentView(body);
		
		setTitle(getString(R.string.AddUseDrugPlan));
		setTitleColor(Color.WHITE);
		reminderDb = ReminderManager.getInstance(this);
		// Kept so onTouch can stop this ScrollView from taking drag gestures away from the nested
		// list.
		scrollView = (ScrollView) this.findViewById(R.id.plan_scrollView);
		
		appContext = (AppContext) this.getApplicationContext();
		
		drugPlanDb = ReminderManager.getInstance(this);
		activityLauncher = ActivityLauncher.getInstance(this);
		
		// 列表
		drugPlanAdapter =
				new DrugPlanAdapter(this, drugPlanDb.queryDrugPlan(appContext.getActiveUser().getSn(), false),
						getResources().getStringArray(R.array.reminder_drug_week));
		// Row switch changes come back through onDrugPlanStateChanged with the row position.
		drugPlanAdapter.setOnDrugPlanStateChangedListener(this);
		
		planList = (ListView) this.findViewById(R.id.reminder_drug_plan_list);
		planList.setOnItemClickListener(this);
		planList.setOnItemLongClickListener(this);
		planList.setAdapter(drugPlanAdapter);
		// Lets onTouch run on every list touch before the ListView handles it.
		planList.setOnTouchListener(this);
		// Sizes the list once for the plans loaded above.
		refreshList();
		
		// 添加按钮
		addButton = (TextView) this.findViewById(R.id.reminder_drug_plan_add);
		addButton.setOnClickListener(this);
	}


	/**
	 * Gives the ListView a fixed height of one 80dp row per plan, so that inside the ScrollView
	 * every row is laid out rather than the list scrolling itself. For example, 3 plans give a
	 * height of 3 × dip2px(80). Call it after every change to the adapter's list so the height and
	 * the rows stay in step.
	 */
	final void refreshList(){
		ViewGroup.LayoutParams lp = planList.getLayoutParams();
		lp.height = drugPlanAdapter.getCount()*NetworkUtils.dip2px(this, 80);
		planList.setLayoutParams(lp);
    	drugPlanAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9002 is the request code used by both onClick and onItemClick, so this handles results
		// from new and edited plans alike.
		if (requestCode == 9002) {
			if (data != null) {
				// A missing extra falls back to DATA_ACTION_NONE, which matches no branch below;
				// the list is then only refreshed.
				int actionId = data.getIntExtra("data_action", DataAction.DATA_ACTION_NONE.getActionId());
				
				DataAction action = DataAction.getDataActionById(actionId);
				ModelDrugPlan plan = data.getParcelableExtra("drug_plan");
				
				plan.markModify();
				
				int index = -1;
				if (action == DataAction.DATA_ACTION_DELETE) {
					// The plan comes back as a new object unpacked from the Intent, so remove and
					// indexOf can only find the list entry through ModelDrugPlan's equals.
					drugPlanAdapter.getList().remove(plan);
				} else if (action == DataAction.DATA_ACTION_MODIFY) {
					// The plan is replaced in place to keep its row position. When it isn't found,
					// the index is -1 and the list is left unchanged.
					index = drugPlanAdapter.getList().indexOf(plan);
					if (index >= 0) {
						drugPlanAdapter.getList().remove(index);
						drugPlanAdapter.getList().add(index, plan);
					}
				} else if (action == DataAction.DATA_ACTION_ADD) {
					drugPlanAdapter.getList().add(plan);
				}
				// 显示 变化
				refreshList();
			}
		}
	}
	@Override
	public void onBackClick() {
		// The sync is sent before super so that it goes out before the activity finishes.
		syncDrugPlans();
		super.onBackClick();
	}
	@Override
	public void onBackPressed() {
		syncDrugPlans();		
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reminder_drug_plan_add:
			MobclickAgent.onEvent(this, "c154");
			// A null bundle opens the editor for a new plan; its result arrives in
			// onActivityResult as an add.
			activityLauncher.showActivityForResult("reminder", this, 9002, 9002, null);
		}
	}

	@Override
	public void onDrugPlanStateChanged(int pos, boolean isOn) {
		ModelDrugPlan drugPlan = drugPlanAdapter.getList().get(pos);
		// Only an actual change of state is written, so a switch set to its current value causes
		// no database write.
		if (drugPlan.isEnable() != isOn) {
			drugPlan.setEnable(isOn);
			drugPlan.markModify();
			// A row count above zero counts as a successful write, and only then is the reminder
			// type saved.
			boolean ret = drugPlanDb.updateDrugPlan(drugPlan) > 0;
			
			if (ret) {
				saveReminderType(isOn ? ReminderType.Drug.getTypeId() : ReminderType.Drug.getTypeId() - 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
		switch (view.getId()) {
		case R.id.reminder_drug_plan_list:
			ModelDrugPlan drugPlan = (ModelDrugPlan) drugPlanAdapter.getItem(pos);
			Bundle data = new Bundle();
			data.putParcelable("drug_plan", drugPlan);
			// The edited plan returns through onActivityResult.
			activityLauncher.showActivityForResult("reminder", this, 9002, 9002, data);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> view, View v, int pos, long id) {
		User activeUser = this.appContext.getActiveUser();
		if (activeUser != null) {
			// Deletion happens only if the dialog is confirmed, inside DrugPlanDeleteCallback,
			// which gets the row position and the user.
			NetworkUtils.showTwoButtonDialog(this, getString(R.string.ask_doctor_del_item_tip), new DrugPlanDeleteCallback(this, pos, activeUser));
		}
		// Returning true consumes the long press, so onItemClick doesn't also open the editor.
		return true;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning false below still lets the ListView scroll and handle clicks itself.
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
	/**
	 * 保存提醒类型
	 */
	private void saveReminderType(int reminderType){
		// With no app context or no user serial, the reminder type is stored under an empty
		// serial.
		String sn = "";
		//获取SN
		if(appContext != null){
			User user = ((AppContext) appContext.getApplicationContext()).getActiveUser();
			if (user != null && user.getSn() != null) {
				sn = user.getSn();
			}
		}	
		
		AppSettings.getInstance(appContext).setReminderType(sn, reminderType);
	}
	
	private void syncDrugPlans() {
		// Sends sync event 9022 for the active user.
		SyncEvents.sendSyncEvent(getApplicationContext(), 9022,
				((AppContext)getApplicationContext()).getActiveUser().getSn(),
				false, true);
	}
}
