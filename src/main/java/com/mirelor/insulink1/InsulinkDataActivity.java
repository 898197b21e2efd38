/*
 * Shows the insulin injection plans synced from the device for one record, lets the user tick,
 * delete or merge them, and on confirm writes them into the user's data records. initData reads
 * the record uuid from the launch extras and loads the plan list. The adapter displays that list,
 * and the selection, merge and broadcast handlers all change it in place alongside selectedPlans.
 * On confirm, submitPlans sends each plan either into an existing record of the same day and time
 * point (mergePlans, then mergeIntoExistingData) or into a new record (addPlanData), then marks
 * every plan deleted. onCreate must run findViews before initData, because initData writes to
 * nameText.
 */
package com.mirelor.insulink1;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.general.adapter.InsulinkPlanAdapter;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkPlanDao;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示从设备同步的胰岛素注射记录 并提交到数据记录中
 */
public class InsulinkDataActivity extends BaseActivity implements View.OnClickListener, InsulinkPlanAdapter.OnPlanSelectListener {
    private final String tag = "InsulinkDataActivity";
    private TextView nameText;
    private ListView listView; //显示胰岛素的列表
    private TextView confirmText; //确定按钮
    private RelativeLayout noDataLayout, haveDataLayout;
    private TextView deleteText; //删除选中的记录
    private TextView mergeText; //合并选中的记录
    private TextView confirmNoDataText; //确认按钮，没有数据时的
    /**
     * Plans ticked in edit mode, kept in the order they were ticked; mergeSelected uses the first
     * one as the merge target.
     */
    ArrayList<ModelInsulinkPlan> selectedPlans = new ArrayList<ModelInsulinkPlan>();
    /**
     * Plans loaded for uuid and shown by the adapter. It stays the empty list created here when
     * the launch intent has no extras. onActionReceive replaces the instance, so it hands the new
     * list to the adapter there.
     */
    ArrayList<ModelInsulinkPlan> plans = new ArrayList<ModelInsulinkPlan>();
    /**
     * Read from the "uuid" extra and used both to load the device record and to load its plans.
     */
    private String uuid;
    AppContext appContext;
    private ModelInsulink insulink;

    private boolean editMode = false; //用来判断编辑状态 默认是非编辑状态
    private boolean selectAllMode = false; //用来判断全选状态 默认没有全选
    InsulinkPlanAdapter adapter;

    /**
     * Set in onCreate and cleared only on the two finishing paths of onClick; read through
     * isCreate().
     */
    static boolean isCreate = false;
    public static boolean isCreate() {
        return isCreate;
    }


    /**
     * Kept so onActionReceive can dismiss an open delete dialog when the list is reloaded.
     */
    Dialog confirmDialog;

    /**
     * Called from onResume. With no plans it switches to the empty layout and hides both title
     * icons, which leaves only the no-data confirm button. With plans present the layouts are left
     * as they are.
     */
    private void resetTitleBar() {
        setTitle(getString(R.string.sync_title));
        if (!editMode) {
            setRightIconNormal(getString(R.string.edit), new EditListener(this),true);
        }

        if (plans == null || plans.size() == 0) {
            haveDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            hiddenLeftIcon(true);//只有编辑的时候能显示左边的
            hiddenRightIcon(true);
        }
    }

    /**
     * 添加单个选中
     *
     * @param plan
     */
    private void addSelected(ModelInsulinkPlan plan) {
        selectedPlans.add(plan);
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    /**
     * 删除选中底部的 显示弹出框
     *
     * @param content
     */
    private void showConfirmDialog(String content) {
        confirmDialog = new Dialog(this, com.mirelor.R.style.WheelDialog2);
        Window window = confirmDialog.getWindow();
        // Setting y to the display height pushes the dialog window to the bottom of the screen.
        window.getAttributes().y = getWindowManager().getDefaultDisplay().getHeight();
        View layoutView = LayoutInflater.from(this).inflate(R.layout.confirm_insulink_data_dialog, null);
        TextView contentText = (TextView) layoutView.findViewById(R.id.tip);
        Button okButton = (Button) layoutView.findViewById(R.id.sure);
        Button cancelButton = (Button) layoutView.findViewById(R.id.cancel);
        contentText.setText(content);
        okButton.setOnClickListener(new ConfirmDeleteListener(
                this));
        cancelButton.setOnClickListener(new CancelDeleteListener(
                this));
        confirmDialog.setContentView(layoutView);
        confirmDialog.show();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the shown window spans the full width
        // and takes the height of its content.
        confirmDialog.getWindow().setLayout(-1, -2);
    }

    /**
     * 添加全部选中
     */
    private void addAllSelected(ArrayList<ModelInsulinkPlan> plans) {
        // Plans that are already ticked are skipped, so nothing is duplicated. For example, 3
        // plans with 1 ticked end with 3 in selectedPlans, and the label shows 3.
        for (ModelInsulinkPlan plan : plans) {
            if (!selectedPlans.contains(plan)) {
                selectedPlans.add(plan);
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi();
        deleteText.setText(getString(R.string.delete_cout, String.valueOf(selectedPlans.size())));
    }

    /**
     * 删除单个选中 用于编辑状态下取消选中
     */
    private void removeSelected(ModelInsulinkPlan plan) {
        selectedPlans.remove(plan);
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    /**
     * 删除全部选中
     */
    private void removeAllSelected(ArrayList<ModelInsulinkPlan> selectedPlans) {
        // The parameter shadows the field, so only the given plans leave the selection. Passing
        // plans, as toggleSelectAll does, clears every tick, and passing the field itself, as
        // onActionReceive does, also empties it.
        this.selectedPlans.removeAll(selectedPlans);
        adapter.notifyDataSetChanged();
        updateSelectionUi();


    }

    /**
     * 查询list中与key最近的数据
     *
     * @param array 集合
     * @param key   对比项
     * @return 返回集合中与key最近的数据
     */
    public static long binarysearchKey(List<Long> array, long key) {
        // recent holds an index during the scan and the chosen time value once the scan ends;
        // despite the name, the search is linear. The list is sorted in place, so the caller's
        // list is reordered, and an empty list throws on get(0). The checks below rely on the
        // comparator leaving the list in ascending order.
        long recent = 0;
        //按大小顺序排列
        Collections.sort(array, new TimeComparator());


        //如果key小于集合中的数据或者大于集合中的数据
        if (array.get(0) >= key || (array.get(0) < key && array.get(array.size() - 1) <= key)) {
            // Keys outside the range take the nearest end. With [10, 20, 30], key 5 returns 10,
            // key 35 returns 30, and a key equal to an end returns that end.
            if (array.get(0) >= key) {
                recent = array.get(0);
            } else if (array.get(0) < key && array.get(array.size() - 1) <= key) {
                recent = array.get(array.size() - 1);
            }
        } else {//顺序查询
            //找到第一个大于key的位置
            for (int i = 0; i < array.size(); i++) {
                // This is reached only when first < key < last, so some later element is greater
                // and i is at least 1, which keeps recent - 1 in range below.
                if (array.get(i) > key) {
                    recent = i;
                    break;
                }
            }


            //取得最相近
            if (Math.abs(array.get((int) recent) - key) < Math.abs(array.get((int) recent - 1) - key)) {

                // Keeps whichever neighbour is closer, and a tie goes to the earlier one. With
                // [10, 20, 30] and key 25, the first greater value is 30 at index 2; |30-25| is
                // not less than |20-25|, so 20 is returned, while key 27 returns 30.
                recent = array.get((int) recent);
            } else {
                recent = array.get((int) recent - 1);
            }
        }


        return recent;
    }

    /**
     * 填充数据
     *
     * @param plan
     */
    private void addPlanData(ModelInsulinkPlan plan) {
        // Inserts a new data record that holds one insulin drug entry for this plan, named and
        // tagged with the device record's insulin and uuid, so insulink must be non-null here. The
        // time point is found by the plan's point name, whereas the merge path looks it up by dose
        // point id.
        ModelData data = new ModelData();
        ModelDrug drug = new ModelDrug();
        drug.setUid(plan.getUid());
        drug.setCount(plan.getDoseDose());
        drug.setDrugType(DrugType.Insulin);
        drug.setFromType(FromType.Default);
        drug.setName(insulink.getInsulin());
        drug.setToType(ToType.To_Data);
        drug.setUuid(insulink.getUuid());
        drug.setDeleted(false);
        drug.markModify();
        ArrayList<ModelDataBase> drugList = new ArrayList<ModelDataBase>();
        drugList.add(drug);
        data.setTimePoint(TimePoint.getTimePointByName(plan.getPointName()));
        data.markModify();
        data.setDataTime(plan.getTime());
        data.setDrugList(drugList);
        // The record belongs to the active user's sn, while the drug keeps the plan's own uid.
        data.setUid(appContext.getActiveUser().getSn());
        ModelDataDao.getInstance(appContext).insertData(data, true);
    }

    /**
     * 当胰岛素剂量合并到有血糖记录时
     *
     * @param plans
     */
    private void mergeIntoExistingData(ArrayList<ModelInsulinkPlan> plans) {
        // For each plan, the dose goes into the active user's latest record on the plan's day at
        // its time point. A plan with no such record falls back to a new record through
        // addPlanData.
        for (int i = 0; i < plans.size(); i++) {
            //通过用户 和 时间 和时间点 来判断数据是否可以合并
            ModelData modelData = ModelDataDao.getInstance(appContext).getOneDayUserLatestData(
                    appContext.getActiveUser().getSn(), plans.get(i).getTime(),
                    TimePoint.getTimePointById(plans.get(i).getDosePoint()));
            if (modelData != null) {

                ModelDrug drug = new ModelDrug();
                drug.setUid(plans.get(i).getUid());
                drug.setCount(plans.get(i).getDoseDose());
                drug.setDrugType(DrugType.Insulin);
                drug.setFromType(FromType.Default);
                drug.setName(insulink.getInsulin());
                drug.setUuid(insulink.getUuid());
                drug.setToType(ToType.To_Data);
                drug.setDeleted(false);
                drug.markModify();

                ArrayList<ModelDataBase> drugList = modelData.getDrugList();
                if (drugList != null && drugList.size() > 0) {
                    //把本次的剂量合并到内存中原来的list中
                    boolean isMerge = false;
                    for (int j = 0; j < drugList.size(); j++) {
                        // An entry with the same drug name absorbs the dose instead of gaining a
                        // second entry, and it also takes the device record's uuid. For example,
                        // 60 existing plus 50 new gives 110, which is stored as the 99.9 cap.
                        if (((ModelDrug) drugList.get(j)).getName().equals(drug.getName())) {
                            ((ModelDrug) drugList.get(j)).setUuid(insulink.getUuid());
                            ((ModelDrug) drugList.get(j)).setCount(((ModelDrug) drugList.get(j)).getCount() + drug.getCount());
                            if (((ModelDrug) drugList.get(j)).getCount() > 99.9f) {
                                ((ModelDrug) drugList.get(j)).setCount(99.9f);
                            }
                            isMerge = true;
                            break;
                        }
                    }
                    // No entry with this insulin name exists yet, so the new drug is appended.
                    if (!isMerge) {
                        modelData.getDrugList().add(drug);
                    }
                } else {
                    // The list is empty, so the new drug becomes its only entry.
                    drugList.add(drug);
                    modelData.setDrugList(drugList);
                }
                modelData.markModify();
                ModelDataDao.getInstance(appContext).updateData(modelData, true);
            } else {//不需要合并的直接填充数据
                addPlanData(plans.get(i));
            }

        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without extras, uuid, insulink and plans keep their defaults. With extras but no uuid,
        // the plan query still runs with a null uuid, insulink stays null, and nameText is not
        // set.
        appContext = (AppContext) getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uuid = bundle.getString("uuid");
            if (uuid != null){
                insulink = InsulinkRecordDao.getInstance(this).queryModelInsulinkByUUid(appContext.getActiveUser().getSn(), uuid, false);
            }

            plans = InsulinkPlanDao.getInstance(this).queryInsulinkData(appContext.getActiveUser().getSn(), uuid, false);

        }
        if (insulink != null) {
            nameText.setText(insulink.getInsulin());
        }
    }

    /**
     * 合并时和同步时需要判断末端和前端 是否可以合并
     */
    private void mergePlans(ArrayList<ModelInsulinkPlan> plans) {
        //数据合并
        ArrayList<ModelInsulinkPlan> mergePlans = new ArrayList<ModelInsulinkPlan>();

        //遍历数据
        for (int i = 0; i < plans.size(); i++) {
            //前面没有数据 默认不能和中间的合并
            boolean isHaveMerge = false;
            //判断前面已选出的记录中是否已有同一天同一时间点的
            if (mergePlans.size() > 0) {
                // If a day and dose point already has a plan in mergePlans, this plan is skipped
                // here. So at most one plan per day and point merges into existing data, and the
                // others are written as new records.
                for (ModelInsulinkPlan plan : mergePlans) {
                    //判断时间点是否一样 末端是否需要合并
                    if (plan.getDosePoint() == plans.get(i).getDosePoint() &&
                            DateUtils.getDateZero(plans.get(i).getTime()).getTime() == DateUtils.getDateZero(plan.getTime()).getTime()) {
                        isHaveMerge = true;
                        break;
                    }
                }
            }
            //判断是否可以末端合并
            if (!isHaveMerge) {
                ArrayList<ModelInsulinkPlan> tempData = null;
                // this.plans.get(i) and plans.get(i) give the same plan here, because submitPlans
                // passes a copy of this.plans in the same order. A record found here means the
                // plans of this day and point compete for the merge.
                ModelData updateData = ModelDataDao.getInstance(appContext).getModelDataFromInsulink(appContext.getActiveUser().getSn(), this.plans.get(i).getTime(), TimePoint.getTimePointById(this.plans.get(i).getDosePoint()));
                if (updateData != null) {
                    tempData = new ArrayList<ModelInsulinkPlan>();
                    //取出同一天同一时间点的记录
                    for (ModelInsulinkPlan plan : plans) {
                        //判断时间点是否一样 末端是否需要合并
                        if (plan.getDosePoint() == plans.get(i).getDosePoint() &&
                                DateUtils.getDateZero(plans.get(i).getTime()).getTime() == DateUtils.getDateZero(plan.getTime()).getTime()) {
                            // The current plan always matches itself, so tempData is never empty
                            // and binarysearchKey gets at least one time.
                            tempData.add(plan);
                        }
                    }

                    ArrayList<Long> initData = new ArrayList<Long>();
                    for (int j = 0; j < tempData.size(); j++) {
                        initData.add(tempData.get(j).getTime());
                    }

                    // Picks the plan in the group whose time is nearest the existing record's
                    // time. For example, plans at 7:50 and 8:40 against a record at 8:10 pick 7:50
                    // (20 minutes against 30). Only initData is reordered by the search, not
                    // tempData.
                    long time = binarysearchKey(initData, updateData.getDataTime());
                    ModelInsulinkPlan mp = new ModelInsulinkPlan();
                    boolean found = false;
                    for (ModelInsulinkPlan pl : tempData) {
                        if (pl.getTime() == time) {
                            mp = pl;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        mergePlans.add(mp);
                        Log.i("nan", mp.toString() + "cdecrevrgv");
                    }

                }
            }
        }

        // The chosen plans merge first and are then removed, so each remaining plan is inserted as
        // a new record. Because the removal changes the list it was given, submitPlans passes a
        // copy.
        mergeIntoExistingData(mergePlans);

        //合并完成之后把能合并的数据从原来的list中删除
        plans.removeAll(mergePlans);
        if (plans != null && plans.size() > 0) {
            for (int i = 0; i < plans.size(); i++) {
                //把非合并的数据填充到数据库
                addPlanData(plans.get(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(tag, "InsulinkDataActivity - onCreate");
        // Set before setup so isCreate() reports the screen as open as soon as it starts.
        isCreate = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulink_data);
        setNeedBroadcast(true);
        appContext = (AppContext) getApplicationContext();
        hiddenBack(true);//不显示返回键
        hiddenLeftIcon(true);//只有编辑的时候能显示左边的
        findViews();
        initData();
        // Created after initData so that it wraps the loaded plans list.
        adapter = new InsulinkPlanAdapter(this, plans);
        adapter.setSelectLister(this);
        if (insulink != null) {
            adapter.setType(insulink.getType());
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //检查升级
        requestUpdateInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks every shown plan deleted and saves them, then consumes the key. The default
        // back handling, which would close the activity, therefore does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plans != null) {
                for (int i = 0; i < plans.size(); i++) {
                    plans.get(i).setDeleted(true);
                }
                InsulinkPlanDao.getInstance(appContext).updateInsulinkPlanArraylist(plans);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetTitleBar();
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        noDataLayout = (RelativeLayout) findViewById(R.id.ll_no_data_tip);
        haveDataLayout = (RelativeLayout) findViewById(R.id.ll_have_data_tip);
        nameText = (TextView) findViewById(R.id.tvName);
        listView = (ListView) findViewById(R.id.mList);
        confirmText = (TextView) findViewById(R.id.confirm);
        deleteText = (TextView) findViewById(R.id.delete);
        mergeText = (TextView) findViewById(R.id.merge);
        confirmNoDataText = (TextView) findViewById(R.id.confirm_no_data);
        confirmText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        mergeText.setOnClickListener(this);
        confirmNoDataText.setOnClickListener(this);
    }


    @Override
    public void changed(ModelInsulinkPlan first, ModelInsulinkPlan second) {

    }

    /**
     * 切换编辑模式
     */
    final void toggleEditMode() {
        // Branches on the old state, because editMode only flips at the end. Entering swaps the
        // confirm button for delete and merge; leaving clears the selection and the select-all
        // state and brings confirm back.
        if (!editMode) {//非编辑变为编辑
            hiddenLeftIcon(false);
            setLeftIcon(getString(R.string.selectall), new SelectAllListener(
                    this),true,false);
            setRightIconNormal(getString(R.string.cancel),  new DeselectCancelListener(this),true);
            confirmText.setVisibility(View.GONE);
            deleteText.setVisibility(View.VISIBLE);
            mergeText.setVisibility(View.VISIBLE);
            updateSelectionUi();
            adapter.setEditable(true);
        } else { //编辑变为非编辑
            hiddenLeftIcon(true);
            selectAllMode = false;
            selectedPlans.clear();
            setRightIconNormal(getString(R.string.edit),  new EnterEditListener(this),true);
            confirmText.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.GONE);
            mergeText.setVisibility(View.GONE);
            adapter.setEditable(false);
            adapter.selectedAll(false);
        }
        //改变编辑状态
        editMode = !editMode;
    }

    /**
     * 切换全选模式
     */
    final void toggleSelectAll() {
        // Selecting all ticks every row in the adapter and adds every plan; deselecting removes
        // every plan from the selection.
        if (!selectAllMode) { //非全选变为全选
            showSelectAllIcon();
            adapter.selectedAll(true);
            addAllSelected(plans);
        } else { //全选变为非全选
            deselectAll();
            removeAllSelected(plans);
        }
        //改变全选状态
        selectAllMode = !selectAllMode;
    }

    /**
     * 根据 selectedPlans.size() 的不同来显示删除和合并按钮的状态和背景
     */
    final void updateSelectionUi() {
        // Delete is styled active from one selected plan and merge only from two, matching the
        // guards in onClick and mergeSelected. With nothing selected, the delete label also drops
        // its count.
        adapter.setSelectedData(selectedPlans);
        if (selectedPlans.size() > 0) {
            deleteText.setBackgroundResource(R.drawable.insulink_selected_bg);
            if (selectedPlans.size() > 1) {
                mergeText.setBackgroundResource(R.drawable.insulink_selected_cancel);
            } else {
                mergeText.setBackgroundResource(R.drawable.insulink_unselect_bg);
            }
        } else {
            deleteText.setText(getString(R.string.delete));
            deleteText.setBackgroundResource(R.drawable.insulink_unselect_bg);
            mergeText.setBackgroundResource(R.drawable.insulink_unselect_bg);
        }
    }

    /**
     * 全选 --> 全不选
     */
    private void deselectAll() {
        // Only unticks the rows in the adapter; the caller is the one that updates selectedPlans.
        setLeftIcon(getString(R.string.selectall), new DeselectAllListener(this),true,false);
        adapter.selectedAll(false);
    }

    /**
     * 全不选 --> 全选
     */
    private void showSelectAllIcon() {
        setLeftIcon(getString(R.string.selectall), new SelectAllIconListener(this),true,true);
    }


    /**
     * 提交数据
     */
    private void submitPlans() {
        // stepPlans is a copy because mergePlans removes plans from the list it receives. This
        // keeps this.plans whole for the deletion pass below.
        ArrayList<ModelInsulinkPlan> stepPlans = new ArrayList<ModelInsulinkPlan>(); //添加到记录的数据集合 包括合并后的
        if (plans != null) {
            if (plans.size() < 1) {
                return;
            }
            for (int i = 0; i < plans.size(); i++) {
                ModelInsulinkPlan plan = plans.get(i);
                // A zero dose becomes 0.1 on the plan object itself, so no record is written with
                // a dose of 0.
                if (plan.getDoseDose() == 0) {
                    plans.get(i).setDoseDose(0.1f);
                }
                stepPlans.add(plan);
            }

            mergePlans(stepPlans);

            // Sent only after every data record has been written or merged.
            SyncEvents.sendSyncEvent(this, 5012, appContext.getActiveUser().getSn(), true, false);

            // Every plan, merged or inserted, is then marked deleted and saved, so the synced
            // plans are retired once they are written.
            for (int i = 0; i < plans.size(); i++) {
                plans.get(i).setDeleted(true);
            }
            InsulinkPlanDao.getInstance(appContext).updateInsulinkPlanArraylist(plans);
        }

    }


    /**
     * 把选中的记录合并到第一条选中的记录中 剂量最多为99.9
     */
    private void mergeSelected() {
        if (selectedPlans.size() < 2) {
            return;
        }
        // The target is the first plan ticked, which is not necessarily the first one in the list.
        ModelInsulinkPlan syncStep = selectedPlans.get(0);
        //合并后的记录放在选中记录中最靠前的位置
        int addIndex = 100;
        for (int i = 0; i < selectedPlans.size(); i++) {
            ModelInsulinkPlan tempStep = selectedPlans.get(i);
            if (plans.indexOf(tempStep) < addIndex) {
                addIndex = plans.indexOf(tempStep);
            }
        }

        //统计剂量
        float stepCount = 0;

        // Adds up the doses and drops every selected plan, the target included, from the list
        // while marking each deleted. For example, 2.5 and 4 units give 6.5, and any sum over 99.9
        // is stored as 99.9.
        for (int i = 0; i < selectedPlans.size(); i++) {
            ModelInsulinkPlan tempStep = selectedPlans.get(i);
            stepCount = stepCount + tempStep.getDoseDose();
            plans.remove(tempStep);
            tempStep.setDeleted(true);
        }

        // All selected plans are saved as deleted first, and then the target is saved again as not
        // deleted with the total. Reversing these two writes would leave the target deleted.
        InsulinkPlanDao.getInstance(appContext).updateInsulinkPlanArraylist(selectedPlans);
        syncStep.setDoseDose(stepCount > 99.9f ? 99.9f : stepCount);
        //同时设置未删除
        syncStep.setDeleted(false);
        InsulinkPlanDao.getInstance(appContext).updateInsulinkPlan(syncStep);

        if (selectedPlans != null && selectedPlans.size() > 0) {
            selectedPlans.clear();
        }
        //添加 不设置markModify
        plans.add(addIndex, syncStep);

        adapter.notifyDataSetChanged();
        deselectAll();
        updateSelectionUi();
        deleteText.setText(getString(R.string.delete));
        // Forcing editMode to true makes toggleEditMode take its leaving branch, so the screen
        // returns to normal mode after a merge.
        editMode = true;
        toggleEditMode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm: //点确定 提交同步数据
                submitPlans();
                //提交后继续执行下面的确认流程
            case R.id.confirm_no_data:
                // Without a device record, or with a flag other than 1, the screen only sends
                // broadcast 73 and closes. With flag 1 it also retires the record: the flag is
                // cleared, the record is marked deleted and saved, broadcast 68 and sync event 4
                // are sent, and the connect screen is closed too.
                if (insulink == null || insulink.getFlag() != 1) {
                    //当前情况下发送广播更新UI
                    UIBroadcastReceiver.sendBroadcast(this, 73, null);
                    finish();
                    isCreate = false;
                    break;
                }
                //清除本的记录
                insulink.setFlag(0);
                insulink.setDeleted(true);
                insulink.markModify();
                InsulinkRecordDao.getInstance(appContext).updateModelInsulink(insulink);

                UIBroadcastReceiver.sendBroadcast(appContext, 68, null);
                SyncEvents.sendSyncEvent(appContext, 4, appContext.getActiveUser().getSn(), true, false);
                AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
                finish();
                isCreate = false;
                break;
            case R.id.delete: //点删除 弹出弹出框删除 点确定删除数据
                // Deleting needs at least one ticked plan; the deletion itself runs from the
                // dialog's button listeners.
                if (selectedPlans.size() < 1) {
                    return;
                }
                showConfirmDialog(getString(R.string.delete_data));
                break;
            case R.id.merge: //点合并 所有需要删除的数据合并到第一个
                mergeSelected();
                break;
        }
    }


    @Override
    public void onActionReceive(int action, Bundle data) {
        super.onActionReceive(action, data);
        // Reacts to action 70 only while this screen is in front and its adapter exists. The first
        // query only checks for plans; if there are none, the current list, selection and dialog
        // are left alone.
        if (action == 70) {
            if (AppManager.getAppManager().currentActivity() instanceof InsulinkDataActivity && adapter != null) {
                ArrayList<ModelInsulinkPlan> temPlans = InsulinkPlanDao.getInstance(this).queryInsulinkData(appContext.getActiveUser().getSn(), uuid, false);
                if (temPlans == null || temPlans.size() == 0) {
                    return;
                }

                // The dialog is closed because the selection it acts on is dropped below.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }

                //当有数据的时候 就不显示空的布局了
                haveDataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                //添加右边图标显示
                hiddenRightIcon(false);
                // A non-empty selection is cleared and the rows unticked, because the list is
                // about to be replaced.
                if (selectedPlans.size() > 0) {
                    selectAllMode = !selectAllMode;
                    removeAllSelected(selectedPlans);
                    deselectAll();
                }

                // The fresh list replaces plans and is given to the adapter, which would otherwise
                // keep showing the old list.
                plans = InsulinkPlanDao.getInstance(this).queryInsulinkData(appContext.getActiveUser().getSn(), uuid, false);
                adapter.setData(plans);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void select(ModelInsulinkPlan plan) {
        // Tapping a ticked plan unticks it and always leaves select-all mode. The delete label
        // then shows the remaining count, or the plain text when none remain.
        if (selectedPlans.contains(plan)) { //已选中的再点击 取消选中
            adapter.selectedAll(false);
            selectAllMode = false;
            removeSelected(plan);
            deselectAll();
            if (selectedPlans.size() == 0) {
                deleteText.setText(getString(R.string.delete));
            } else {
                deleteText.setText(getString(R.string.delete_cout, String.valueOf(selectedPlans.size())));
            }
            return;
        }
        addSelected(plan);
        deleteText.setText(getString(R.string.delete_cout, String.valueOf(selectedPlans.size())));
        //全部都选中时 变为全选状态
        if (selectedPlans.size() == plans.size()) {
            // Reached when the selection covers every plan, for example when the third of three
            // plans is ticked, so the screen switches to select-all mode.
            adapter.selectedAll(true);
            selectAllMode = true;
            showSelectAllIcon();
        }
    }

    private void requestUpdateInfo(){
        // Sends the newest stored device version, or "0.0.0" when none is stored, as the ver
        // parameter; UpdateInfoCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        String newVersion;
        InsulinkVersion version = VersionStore.getInstance(appContext).queryInsulinkVerByUid();
        if (version == null) {
            newVersion = "0.0.0";
        } else {
            newVersion = version.getNewVersion();
        }
        Log.i("nan","Version" + newVersion);
        params.put("ver", newVersion);
        VolleyNetClient.getClient(this).requestJsonDataNew(UserApiUrls.INSULINK_UPDATE_INFO, params, true, new UpdateInfoCallback(this));
    }
}
