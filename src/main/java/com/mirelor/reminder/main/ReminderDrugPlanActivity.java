/*
 * Edits one medication reminder plan: its time, repeat days, on/off switch and list of drugs. With
 * no extras it builds a new plan for the active user at the current time; otherwise it edits a
 * clone of the "drug_plan" parcel and hands the result back through the result intent. Handlers
 * change the plan in memory and call markModify, and only the complete button writes it through
 * ReminderManager: queued drug deletions first, then an insert or update. Save and delete both set
 * a result carrying a "data_action" id and the plan, finish, and send sync events. The public
 * onTimeSet, onMultipleDataSelected and isRepeat take data from outside this class, such as the
 * picker and dialog listeners built here with this activity.
 */
package com.mirelor.reminder.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.foodsport.db.FoodSportDao;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DefaultModel;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.reminder.adapter.DrugListAdapter;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderDrugPlanActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SlideSwitch.SlideSwitchListener,
        DrugListAdapter.DrugDeleteListener {
    private SlideSwitch clockSwitch; // 点击闹钟的滑动开关

    private TextView timeView; // 显示时间，点击弹出时间选择框

    private TextView completeButton; // 确定按钮
    private TextView deleteButton; // 删除按钮

    private ListView drugListView; // 药物显示ListView
    private TextView addDrugButton; // 添加按钮
    private AppContext appContext;

    /**
     * Eight day buttons: positions 0 to 6 are the weekdays from Monday and 7 is "every day"; each
     * button's tag is its index, which is also its bit number in the plan's repeated mask.
     */
    private int[] dayIds = { R.id.reminder_drug_plan_monday, R.id.reminder_drug_plan_tuesday,
            R.id.reminder_drug_plan_wednesday, R.id.reminder_drug_plan_thursday, R.id.reminder_drug_plan_friday,
            R.id.reminder_drug_plan_saturday, R.id.reminder_drug_plan_sunday, R.id.reminder_drug_plan_allday };
    private TextView[] dayViews = new TextView[dayIds.length];

    /** 数据库操作 */
    private ReminderManager reminderDb;

    private ModelDrugPlan plan;
    private boolean isNewPlan; // 是否新建的方案

    // -----------------时间选择
    private WheelPickerDialog timeDialog; // 滚轮时间选择框

    private List<WheelColumn> timeItems;

    // -----------------药物
    DrugListAdapter adapter;

    /* 删除的药物列表 */
    private ArrayList<ModelDrug> removedDrugs = new ArrayList<ModelDrug>();

    /** 食物与运动Dao */
    private FoodSportDao foodSportDb;
    private ArrayList<ModelDrug> extraDrugs = new ArrayList<ModelDrug>();
    /**
     * Holds the storage record found in onItemClick so the detail dialog can show and edit it.
     */
    private StorageBean selectedStorage;

    /**
     * 刷新药物列表
     */
    private void refreshDrugList() {
        // 修改drugListView的高度
        ViewGroup.LayoutParams layoutParams = drugListView.getLayoutParams();
        // The ListView is sized to show every row without scrolling: row count times the item
        // height, e.g. 3 drugs at 120 px each gives 360 px; notifyDataSetChanged then redraws from
        // the plan's list the adapter shares.
        layoutParams.height = adapter.getCount()
                * getResources().getDimensionPixelOffset(R.dimen.data_operation_list_item_height);
        drugListView.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存打开关闭状态
     */
    private void saveReminderType(int type) {
        // Falls back to an empty uid when there is no active user or serial, so the type is still
        // stored under that key.
        String uid = "";
        if (appContext != null) {
            AppContext aContext = (AppContext) appContext.getApplicationContext();
            User user = aContext.getActiveUser();
            if (user != null && user.getSn() != null) {
                uid = user.getSn();
            }
        }
        // Callers pass ReminderType.Drug's id when reminders are on and that id minus one when
        // they are off.
        AppSettings.getInstance(appContext).setReminderType(uid, type);
    }

    private void addOrUpdateDrug(ModelDrug data) {
        boolean isNew = true;

        // Works on the plan's own list, the same list the adapter shows, so refreshDrugList is
        // enough to display the change.
        ArrayList<ModelDrug> drugs = this.plan.getDrugList();

        // Drugs are matched by name only: a repeated name updates the count of the existing entry
        // instead of adding a row; e.g. adding a drug with count 2 that the plan holds with count
        // 1 leaves one entry with count 2.
        for (ModelDrug drug : drugs) {
            // 在drugs中存在用药名称一样的，则update
            if (data.getName().equals(drug.getName())) {
                drug.setCount(data.getCount());
                isNew = false;
                break;
            }
        }

        if (isNew) {
            drugs.add(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result returns before the switch.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 23006:
                String selectType = data.getStringExtra("from");

                // Only results tagged as coming from the insulin or drug picker are merged; other
                // "from" values are ignored.
                if ("from_add_insulin".equals(selectType) || "from_add_drug".equals(selectType)) {
                    ArrayList<ModelDrug> datas = data.getParcelableArrayListExtra("add_datas");

                    for (ModelDrug models : datas) {
                        // 设置药物类型
                        models.setToType(ToType.To_Plan);

                        // 添加或更新ModelDrug
                        addOrUpdateDrug(models);

                        // Refresh and markModify run once per item; the last pass leaves the list
                        // sized for all merged drugs.
                        refreshDrugList();
                        plan.markModify();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // For an existing plan, queued deletions are dropped on back, so none of them reach the
        // database.
        if (!isNewPlan) {
            removedDrugs.clear();
        }
        super.onBackClick();
    }

    @Override
    public void onChanged(SlideSwitch view, boolean checkState, boolean isUser) {
        // Changes not flagged as made by the user are ignored, so only user toggles mark the plan
        // modified and update the stored type.
        if (!isUser) return;

        if (plan.isEnable() != checkState) {
            plan.setEnable(checkState);
            plan.markModify();

            // When enabled the drug type id is stored; when disabled, that id minus one.
            saveReminderType(checkState ? ReminderType.Drug.getTypeId() : ReminderType.Drug.getTypeId() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener is a TextView, so the cast holds for the time
        // view, buttons and day buttons.
        TextView clicked = (TextView) v;
        if (clicked == timeView) {
            // Any earlier picker is dismissed before a new one is built with hour and minute
            // columns starting at the plan's current time.
            if (timeDialog != null) {
                timeDialog.dismiss();
            }
            timeItems = new ArrayList<WheelColumn>();

            WheelColumn hour = new WheelColumn(NetworkUtils.getHourNum(), plan.getHour(), 1, getString(R.string.hour));
            timeItems.add(hour);

            WheelColumn minute = new WheelColumn(NetworkUtils.getMinuteNum(1), plan.getMinute(), 1,
                    getString(R.string.minute_1));
            timeItems.add(minute);

            timeDialog = new WheelPickerDialog(this, timeItems, new ReminderTimeListener(this));
            timeDialog.show();
        } else if (clicked == addDrugButton) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "from_add_drug");
            String title = this.getString(R.string.add_drug_insulin);
            bundle.putString("title", title);

            // The request code matches the case handled in onActivityResult, where the picked
            // drugs are merged into the plan.
            StudyActivityModule.getInstance(this).showActivityForResult(this, 23006, 23006, bundle);
        } else if (clicked == deleteButton) {
            plan.markModify();

            // The plan is marked modified before deleting; a count greater than zero counts as
            // success.
            boolean result = reminderDb.deleteDrugPlan(plan) > 0 ? true : false;

            if (result) {
                Toast.makeText(ReminderDrugPlanActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra("data_action",DataAction.DATA_ACTION_DELETE.getActionId());
                intent.putExtra("drug_plan", plan);
                setResult(0, intent);
                // finish is called before the sync events are sent; the events still use this
                // activity as their context.
                finish();

                // 发送同步
                SyncEvents.sendSyncEvent(this, 9022, appContext.getActiveUser().getSn(),
                        true, false);

                // 发送工程同步事件
                SyncEvents.sendWorkEvent(this, 9031, appContext.getActiveUser().getSn(), null);
            } else {
                Toast.makeText(ReminderDrugPlanActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (clicked == completeButton) {
            MobclickAgent.onEvent(this, "c155");

            // Saving needs at least one drug; otherwise a warning shows and nothing is written.
            if (plan.getDrugList().size() <= 0) {// 未添加药物
                Toast.makeText(ReminderDrugPlanActivity.this, R.string.reminder_drug_plan_warn, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // 有保存到数据库
            boolean result = true;
            // Only a modified plan is written; an unchanged plan skips the database but still
            // reports success and returns the plan.
            if (plan.isModified()) {
                // Queued drug removals are applied here and only on this save path.
                for (ModelDrug data : removedDrugs) {
                    reminderDb.deleteDrug(data);
                }

                // A plan with no repeat days gets a one-off stamp for today: characters 11 to 16
                // of the "yyyy-MM-dd HH:mm:ss" string are the HH:mm part, swapped for
                // plan.timeStr(), parsed back and divided by 1000 into seconds.
                if (plan.getRepeated() == 0) {
                    String orginCurrentTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    String currentTime = orginCurrentTime.replace(orginCurrentTime.substring(11, 16), plan.timeStr());
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long setMillis = sFormat.parse(currentTime).getTime();
                        plan.setStamp(String.valueOf(setMillis / 1000));
                    } catch (ParseException e) {
                        Logger.printThrowable(e);
                    }
                }

                // Insert for a new plan, update otherwise; either must report a count above zero
                // to succeed.
                result = isNewPlan ? reminderDb.insertDrugPlan(plan) > 0 : reminderDb.updateDrugPlan(plan) > 0;
            }

            if (result) {
                Toast.makeText(ReminderDrugPlanActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                if (isNewPlan) {
                    intent.putExtra("data_action",DataAction.DATA_ACTION_ADD.getActionId());
                } else {
                    intent.putExtra("data_action",DataAction.DATA_ACTION_MODIFY.getActionId());
                }
                intent.putExtra("drug_plan", plan);

                setResult(0, intent);
                finish();

                // 发送同步
                SyncEvents.sendSyncEvent(this, 9022, appContext.getActiveUser().getSn(),
                        true, false);

                // A successful save records the drug reminder type as on, whatever the switch
                // state.
                saveReminderType(ReminderType.Drug.getTypeId());

                // 发送工程同步事件
                SyncEvents.sendWorkEvent(this, 9031, appContext.getActiveUser().getSn(), null);
            } else {
                Toast.makeText(ReminderDrugPlanActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Remaining clicks are day buttons, tagged 0 to 7.
            int index = Integer.parseInt(clicked.getTag().toString());
            // "Every day" toggles all eight buttons together based on its own current state.
            if (index == 7) {
                if (dayViews[7].isSelected()) {
                    for (int i = 0; i < dayViews.length; i++) {
                        dayViews[i].setSelected(false);
                        dayViews[i].setTextColor(Color.BLACK);
                    }
                } else {
                    for (int i = 0; i < dayViews.length; i++) {
                        dayViews[i].setSelected(true);
                        dayViews[i].setTextColor(Color.WHITE);
                    }
                }
            } else {
                // Deselecting a single day also clears "every day" and keeps only the low seven
                // bits of the mask (0x7f), dropping bit 7.
                if (clicked.isSelected()) {// 当前选中，但是点击了非全选中的按钮
                    dayViews[7].setSelected(false);
                    dayViews[7].setTextColor(Color.BLACK);
                    plan.setRepeated(plan.getRepeated() & 0x7f);

                    clicked.setSelected(false);
                    clicked.setTextColor(Color.BLACK);
                } else {
                    clicked.setSelected(true);
                    clicked.setTextColor(Color.WHITE);
                    int num = 0;
                    for (int i = 0; i < dayViews.length - 1; i++) {
                        if (dayViews[i].isSelected()) {
                            num++;
                        }
                    }
                    // Selecting the last missing weekday also selects "every day" and sets all
                    // eight bits (0xff).
                    if (num == 7) {
                        dayViews[7].setSelected(true);
                        dayViews[7].setTextColor(Color.WHITE);
                        plan.setRepeated(plan.getRepeated() | 0xff);
                    }
                }
            }

            // The clicked button's own bit is then set or cleared: "every day" sets 0xff or clears
            // the whole mask; day i uses bit i, e.g. index 2 sets 1 << 2 = 4.
            if (clicked.isSelected()) {
                if (index == 7) {
                    plan.setRepeated(plan.getRepeated() | 0xff);
                } else {
                    plan.setRepeated(plan.getRepeated() | (1 << index));
                }
            } else {
                if (index == 7) {
                    plan.setRepeated(plan.getRepeated() & 0);
                } else {
                    plan.setRepeated(plan.getRepeated() & (~(1 << index)));
                }
            }

            plan.markModify();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reminder_drug_plan_activity);

        // 实例化
        appContext = (AppContext) getApplicationContext();

        // 实例化数据库
        reminderDb = ReminderManager.getInstance(this);

        // 实例化食物数据库
        foodSportDb = FoodSportDao.getInstance(this);

        timeView = (TextView) findViewById(R.id.reminder_drug_plan_time);
        timeView.setOnClickListener(this);

        // Tag i ties each button to its bit in the repeated mask.
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = (TextView) findViewById(dayIds[i]);
            dayViews[i].setOnClickListener(this);
            dayViews[i].setTag(i);
        }

        clockSwitch = (SlideSwitch) findViewById(R.id.reminder_drug_plan_clock);
        clockSwitch.setOnChangedListener(this);

        addDrugButton = (TextView) findViewById(R.id.reminder_drug_plan_add_drug);
        addDrugButton.setOnClickListener(this);

        drugListView = (ListView) findViewById(R.id.reminder_drug_plan_drug_list);
        // 点击药物列表事件
        drugListView.setOnItemClickListener(this);

        deleteButton = (TextView) findViewById(R.id.reminder_drug_plan_delete);
        deleteButton.setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.reminder_drug_plan_complete);
        completeButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // No extras means a new plan for the active user, enabled, at the current hour and minute.
        if (bundle == null) {// 新建
            setTitle(getResources().getString(R.string.reminder_drug_plan));
            plan = new ModelDrugPlan();

            plan.setUid(appContext.getActiveUser().getSn());

            Calendar calendar = Calendar.getInstance();
            plan.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            plan.setMinute(calendar.get(Calendar.MINUTE));

            // 默认开启
            plan.setEnable(true);

            deleteButton.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // With the delete button hidden, the complete button is centered with fixed 200 px
            // side margins.
            layoutParams.setMargins(200, (int) getResources().getDimension(R.dimen.px_to_dip_18), 200,
                    (int) getResources().getDimension(R.dimen.px_to_dip_18));
            completeButton.setLayoutParams(layoutParams);

            isNewPlan = true;
        } else {// 更改
            setTitle(getResources().getString(R.string.reminder_drug_plan_monitor));
            plan = (ModelDrugPlan) bundle.getParcelable("drug_plan");

            // 复制对象
            try {
                // Edits are made on the clone; if cloning fails the parceled instance is used as
                // is.
                plan = (ModelDrugPlan) plan.clone();
            } catch (CloneNotSupportedException e) {
                Logger.printThrowable(e);
            }

            for (int i = 0; i < dayViews.length; i++) {
                // Bit i of the repeated mask selects day button i; e.g. mask 5 (binary 101)
                // selects indexes 0 and 2. Only selected buttons are recolored.
                boolean isSelected = (plan.getRepeated() >> i & 0x01) > 0 ? true : false;
                dayViews[i].setSelected(isSelected);
                if (isSelected) {
                    dayViews[i].setTextColor(Color.WHITE);
                }
            }
        }

        timeView.setText(plan.timeStr());

        // The adapter is given the plan's own drug list, so changes made through the plan show
        // after refreshDrugList.
        adapter = new DrugListAdapter(this, plan.getDrugList());
        adapter.setDeleteListener(this);
        drugListView.setAdapter(adapter);
        drugListView.setOnItemLongClickListener(this);

        clockSwitch.setStatus(plan.isEnable());

        refreshDrugList();
    }

    @Override
    public void onDelete(Object model, int deletedPosition) {

        ModelDrug data = (ModelDrug) model;

        // Drugs with an id above 0 are already stored and are queued for deletion at save; unsaved
        // ones are just dropped from the list.
        plan.getDrugList().remove(data);

        if (data.getId() > 0) {
            removedDrugs.add(data);
        }

        plan.markModify();
        refreshDrugList();
    }

    /**
     * 对选中事件进行处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //*进入修改详情界面，，添加时判定为空
            ModelDrug data = (ModelDrug) adapter.getItem(position);
            // Looks up the stored record by drug name and source type; without one a toast shows
            // and no dialog opens.
            StorageDao sportDao = StorageDao.getInstance(this);
            selectedStorage = sportDao.queryStorageBeanByDrugName(data.getName(), data.getFromType());
            if (selectedStorage == null) {
                ToastUtils.ToastMessage(this, "暂无详情");
                return;
            }
            selectedStorage.setIsSelected(true);
            String from = "";
            // The drug's count is copied into both value and sportTime so the dialog opens with
            // the current amount.
            selectedStorage.setValue(String.valueOf(data.getCount()));
            selectedStorage.setSportTime(String.valueOf(data.getCount()));
            // Insulin uses the insulin source tag and every other type the drug tag, the same tags
            // onActivityResult accepts.
            if (DrugType.Insulin.equals(data.getDrugType())) {
                from = "from_add_insulin";
            } else {
                from = "from_add_drug";
            }

            StorageDetailDialog dialog = new StorageDetailDialog(this, selectedStorage, from);
            dialog.setOnChoiceListener(new DrugBeanChoiceListener(this, data));
            dialog.show();
        }

    /**
     * 长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        String tip = getString(R.string.ask_doctor_del_item_tip);
        // Deletion goes through a two-button confirmation carrying the pressed position; returning
        // true consumes the long press so no click follows.
        NetworkUtils.showTwoButtonDialog(this, tip, new DrugDeleteCallback(this, position));
        return true;
    }

    /**
     * 替换指定位置的药物，位置无效时追加
     */
    public void onMultipleDataSelected(DefaultModel models, int index) {

        ModelDrug data = (ModelDrug) models.getDataFromDefault();

        if (data != null) {
            data.setToType(ToType.To_Plan);

            // A valid index replaces the entry in place, keeping order; an out-of-range index such
            // as -1 appends instead.
            if (index >= 0 && index < plan.getDrugList().size()) {
                plan.getDrugList().remove(index);
                plan.getDrugList().add(index, data);
            } else {
                plan.getDrugList().add(data);
            }
            refreshDrugList();
            plan.markModify();
        }
    }

    /**
     * 设置选择的时间
     */
    public void onTimeSet(int hour, int minute) {
        // Each part marks the plan modified only when it differs, so picking the same time leaves
        // it unmodified.
        if (plan.getHour() != hour) {
            plan.setHour(hour);
            plan.markModify();
        }

        if (plan.getMinute() != minute) {
            plan.setMinute(minute);
            plan.markModify();
        }

        timeView.setText(plan.timeStr());

    }

    /**
     * 判断是否重复
     *
     * @param data 判重事物
     * @param pos 当前索引值
     */
    public boolean isRepeat(DefaultModel data, int pos) {

        // Returns true only when the first drug with the same name sits at a position other than
        // pos; e.g. names [A, B]: B checked at pos 1 gives false, at pos 0 gives true. Null data
        // gives false.
        if (data != null) {
            for (int i = 0; i < plan.getDrugList().size(); i++) {
                if (plan.getDrugList().get(i).getName().equals(data.getName())) {
                    return i != pos;
                }
            }
        }

        return false;
    }
}
