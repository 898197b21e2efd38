/*
 * Drives a screen for entering, viewing and editing one glucose record (ModelData) together with
 * its drugs, foods, sports, blood pressure, feeling, remarks, personal info and pictures. onCreate
 * reads the intent extras, then initData either loads a parcelled record to modify or builds a new
 * one, and initViews binds every view to that record; updateEditState then picks an editable or a
 * read-only layout from dataAction and isFriendData. Add screens answer through onActivityResult,
 * which rewrites the per-type adapter lists and the record's own lists and keeps storageBeans in
 * step for the next add screen. Pictures pass through the static ImageUtils.drr list, which is
 * shared with the picture adapter and cleared in onDestroy. Saving validates the input, writes
 * pictures and personal info into the record, and inserts or updates it through ModelDataDao only
 * when the record reports a change.
 */
package com.mirelor.data.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;
import com.mirelor.askdoctor.main.addpicture.FileUtils;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.KeyboardAvoidingScrollView;
import com.mirelor.common.ui.views.LimitTextWatcher;
import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.ui.views.WheelView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.adapter.DataOperationAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.db.bean.UrlBean;
import com.mirelor.data.main.views.DataOperationFeelsView;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.test.TestCompareActivity;
import com.mirelor.data.test.TestResultActivity;
import com.mirelor.data.views.AddDataTypeView;
import com.mirelor.data.views.DataValueView;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.shop.net.ShopUrls;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.StudyTypeUtils;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据录入
 */
public class DataOperationActivity extends BaseActivity implements View.OnClickListener
        , DataOperationAdapter.OnDataOperationItemClickListener
        , DataOperationAdapter.DeleteListener, DataOperationFeelsView.OnFaceStateChangedListener {

    private static final int CAMERA_SELECT = 20;
    public static final String FROM = "DataOperationActivity";
    private static final String TAG = "DataOperationActivity";

    /**滚动view*/
    KeyboardAvoidingScrollView scrollView;

    /**各类型列表适配器*/
    DataOperationAdapter insulinAdapter, hypoglycemicAdapter, foodAdapter, sportAdapter;

    /** 各种数据模型 */
    ModelData modelData; //血糖相关数据模型
    /**
     * Per-user glucose settings loaded in initData for currentSn and handed to valueView in
     * initValueView, so the value view can judge the entered value against them.
     */
    private ModelDataSettings dataSettings; //血糖相关数据配置
    /**
     * Application object; it supplies the active user for uids, sync events, login checks and the
     * earliest-data-time update after saving.
     */
    AppContext appContext; //app运行时上下文

    /**
     * Source of monitorPlans, queried once in initData for currentSn; the plans later decide
     * default times and time points.
     */
    private ReminderManager monitorPlanDb; //监测计划数据存储
    /**
     * Reads the user's settings and writes the record; after a save it also reads and updates the
     * stored earliest data time.
     */
    ModelDataDao dataDb; //监测数据

    /**监测计划列表*/
    private ArrayList<ModelMonitorPlan> monitorPlans;
    /**
     * Keeps the camera capture Uri between starting the camera and onActivityResult, where
     * getCaptureUri is read back.
     */
    PhotoChooserDialog captureHelper; //拍照帮助类

    /**
     * Read from the app setting is_show_other_info in initRemarksAndInfo; false, or friend data,
     * hides the name/sex/phone/age block.
     */
    boolean showOtherInfo; //是否显示其他信息框架

    /**
     * Set from is_monitor_data when modifying; onResume shows a one-time tip and resets it, and
     * the value is forwarded to the custom food editor.
     */
    private boolean isMonitorData; //是否监测计划生成的数据

    /**
     * 以下为其他信息框架相关信息
     **/
    EditText nameEdit, sexEdit, phoneEdit, ageEdit;
    /**
     * Parent of the four info boxes; saveData still reads their text and writes it into the record
     * even while this layout is hidden.
     */
    RelativeLayout otherInfoLayout; //其它属性父框架

    /**添加图片相关*/
    private LinearLayout addOtherLayout;
    private AddPictureGridView pictureGrid;
    /**
     * Created in initPictures, which runs after initViews, so updateEditState must check it for
     * null on its first call.
     */
    private PictureGridAdapter pictureAdapter;
    /**
     * Raw pictures JSON copied from the record in initPictures; each element is expected to carry
     * deleted and url keys.
     */
    private String picsJson;

    /**
     * Read from operation_from; saveData passes its negation as the second argument of insertData
     * and updateData.
     */
    boolean isFromOperation; //是否其他模块调用跳转过来

    /**
     * The four add rows; each also supplies the ListView its adapter is attached to in
     * initAdapters.
     */
    private AddDataTypeView addFoodView;
    private AddDataTypeView addSportView;
    private AddDataTypeView addDrugView;
    private AddDataTypeView addInsulinView;
    private RelativeLayout timePointLayout;
    private RelativeLayout otherTypeLayout;
    private TextView otherTypeText; //其他类型展开按钮文字
    private IconTextView otherTypeArrow;
    private IconTextView timePointArrow;

    /**
     * Collapsible area shown or hidden by toggleOtherDetail; initViews collapses it for read-only
     * records that have no records.
     */
    private LinearLayout otherDetailLayout; //其他类型详情区域

    /** 参数相关 */
    private String currentSn; //当前用户id
    /**
     * Storage bean built for the item last tapped in onDataOperationItemClick and handed to
     * StorageDetailDialog.
     */
    private StorageBean currentStorage; // 当前选中状态的数据

    /**
     * Visible only for device data in modify or read-only mode; onClick also uses its visibility
     * to refuse date changes.
     */
    private TextView testHint; //数据来源及来源信息提示
    /**
     * Columns for the date/time wheel, rebuilt on every date tap in onClick.
     */
    private List<WheelColumn> wheelItems;
    private WheelPickerDialog wheelPicker;
    /**
     * Reused by updateDateText, which empties it before each rebuild.
     */
    private StringBuilder dateBuilder;
    DataValueView valueView; //血糖值视图
    private DataValueView testView;//测试视图
    private TextView timePointText, dateText;//测量时间点 日期

    /**各类型列表*/
    ListView insulinList, hypoglycemicList, foodList, sportList;

    /**血压*/
    ImageWithText pressureTitle;

    LinearLayout remarksParent; //备注视图布局
    private DataOperationFeelsView feelsView;

    private EditText remarksEdit;
    /**按钮相关*/
    TextView saveButton;
    private TextView deleteButton;
    View bottomBar;

    /**其他相关*/
    private AlertDialog activeDialog;
    /**
     * Rebuilt on each time point tap by showTimePicker; the selection comes back through
     * TimePointSelectListener.
     */
    private TimePointPopup timePicker;
    private RelativeLayout scoreTipLayout;
    private TextView scoreNumber;
    public final String separator = " ";
    /**
     * Score and experience shown in the tip bar; adjustScore recomputes them from the on-screen
     * text rather than from these fields.
     */
    private int scoreCount = 0;
    private int experienceCount = 0;

    private IconTextView helpIcon;
    private TextView experienceNumber;

    /**积分相关标记*/
    boolean hasFoodPending = false;
    /**
     * Pending flags guard the score deductions in onDelete: a deduction happens only while the
     * matching flag is true, and the flag is cleared right after, so a list emptied twice is
     * charged once.
     */
    private boolean hasHypoglycemicPending = false;
    private boolean hasFoodClearPending = false;
    private boolean hasSportPending = false;
    boolean hasUnusedFlag = false;

    /**
     * initNewData sets this for new records; while it is false adjustScore does nothing and
     * initValueView does not move focus to the value.
     */
    boolean isEditMode = false;//编辑模式，默认只读模式
    /**
     * NONE means read-only: onClick and onDataOperationItemClick ignore input and updateEditState
     * shows the read-only layout. initNewData sets ADD and loadModifyData sets MODIFY, and
     * saveData uses the action to choose insert or update.
     */
    DataAction dataAction = DataAction.DATA_ACTION_NONE;
    /**
     * Per-type lists backing the four adapters; insulin and hypoglycemic items are the record's
     * drugs split by drug type, so every add or delete has to touch both these lists and the
     * record's lists.
     */
    private ArrayList<ModelDataBase> insulinItems = new ArrayList<ModelDataBase>();//胰岛素
    private ArrayList<ModelDataBase> hypoglycemicItems = new ArrayList<ModelDataBase>();//降糖药
    /**
     * Becomes the record's drug list through setDrugList when a drug add screen returns in
     * onActivityResult.
     */
    private ArrayList<ModelDataBase> drugItems = new ArrayList<ModelDataBase>();//全部药物
    /**
     * Catalogue foods come first and user-made foods (customFoods) are appended at the end, both
     * on load and after the food add screen returns.
     */
    private ArrayList<ModelDataBase> foodItems = new ArrayList<ModelDataBase>();//食物
    private ArrayList<ModelDataBase> sportItems = new ArrayList<ModelDataBase>();//运动
    /**
     * Filled from ImageUtils.drr on each save tap and turned into the record's pics JSON in
     * saveData.
     */
    ArrayList<UrlBean> pictureItems = new ArrayList<UrlBean>(); //录入时选择的图片url
    /**
     * Copy of ImageUtils.drr refreshed by syncPicturesFromStore after loading and after each
     * download.
     */
    private ArrayList<String> pictureUrls = new ArrayList<String>(); //显示给用户的数据
    /**
     * Read from is_friend_data; true hides editing icons and empty sections and sends
     * updateEditState into its read-only branch.
     */
    boolean isFriendData = false; //是否好友数据
    private final int maxPictures = 200;
    /**
     * User-made foods (FromType.User); onActivityResult keeps at most six of them, and their count
     * goes to the add screen as custom_food_count.
     */
    private ArrayList<ModelFood> customFoods = new ArrayList<ModelFood>();//自定义食物
    /**
     * Time point chosen in the time point popup; onTimePointChanged copies it into the label, the
     * value view and the record.
     */
    TimePoint timePoint = TimePoint.Time_Random; //当前时间段

    /**存放存储数据，此处最终提交给学习模块使用或存储*/
    private ArrayList<StorageBean> storageBeans = new ArrayList<StorageBean>();
    int selectionCount = 0;

    /**是否从测量界面进入*/
    boolean isFromTest = false;

    /**
     * Small numeric constants: actionInsulin doubles as the experience amount removed in onDelete
     * and actionCustom as the custom food cap in onActivityResult.
     */
    private final int actionFood = 2;
    private final int actionDrug = 3;
    private final int actionSport = 4;
    private final int actionInsulin = 5;
    private final int actionCustom = 6;

    //是否有记录数据
    private boolean hasRecords(){
        // Unlike hasValidValue this ignores the glucose value but counts remarks and a chosen
        // feeling; initViews uses it to collapse the detail area of a read-only record whose only
        // content is its value.
        return modelData.getDrugList().size() > 0
                || modelData.getFoodList().size() > 0
                || modelData.getSportList().size() > 0
                || modelData.getSystolic() > 0
                || !StringUtils.isEmpty(modelData.getRemarks()) //是否有备注
                || modelData.getFeelOption() > 0; //是否有感觉说明
    }

    /**初始化时间选择器弹窗*/
    private void showTimePicker(){
        // Without an active user no popup is built, so tapping the time point then does nothing.
        User user = appContext.getActiveUser();
        if(user == null){
            return;
        }
        // The popup starts from both the screen's timePoint field and the record's own time point,
        // and also gets the user id and the record time.
        timePicker = new TimePointPopup(this, timePoint,
                (modelData.getTimePoint()), user.getSn(), true,modelData.getDataTime());
        timePicker.setSelectedListener(new TimePointSelectListener(this));
    }

    /**同步图片路径*/
    private void syncPicturesFromStore(){
        // Clears before copying so the list mirrors ImageUtils.drr exactly, with nothing left from
        // earlier syncs.
        pictureUrls.clear();
        pictureUrls.addAll(ImageUtils.drr);
    }

    /**快速定位时间所在日期列表中的索引*/
    private int findDateIndex(List<String> insesices, long time) {
        // Builds a label of month name, "-", day and the day suffix for the given time, then finds
        // the wheel entry it starts with. Example: a time on 03-07 splits into {"03","07"}, and
        // month index 3 − 1 = 2 selects the name from NetworkUtils.months.
        String targetDate = DateUtils.formatDate(time, "MM-dd");
        Calendar.getInstance();
        String[] result = targetDate.split("-");
        StringBuilder builder = new StringBuilder();
        Log.i("nan", result[0].toString() + "setseletc");
        // Month 01 gives index 0, so the check admits January; the label stays empty when the
        // split yields fewer than two parts.
        if (result != null && result.length > 1 && Integer.parseInt(result[0])-1>=0 ) {
            builder.append(NetworkUtils.months[Integer.parseInt(result[0])-1]);
            builder.append("-");
            builder.append(result[1]);
            builder.append(getString(R.string.day_operate));
        }
        //如果时间是今天则直接返回“今天”所在的索引
        if(time >= DateUtils.getSomeDayStartTime(System.currentTimeMillis()) && time<=DateUtils.getSomeDayEndTime(System.currentTimeMillis())){
            return insesices.indexOf(getString(R.string.mirelor_apricot_today));
        }
        //时间不是今天，则从后往前开始查找
        for (int i = insesices.size() - 1; i >= 0; i--) {
            if (builder.toString().startsWith(insesices.get(i))) {
                return i;
            }
        }
        //直接返回最后一个索引
        return insesices.size()-1;
    }

    //初始化相关
    private void initData() {
        // Both DAOs are opened before loading, because initNewData reads monitorPlans and
        // initValueView reads dataSettings.
        monitorPlanDb = ReminderManager.getInstance(this);
        dataDb = ModelDataDao.getInstance(DataOperationActivity.this);
        dateBuilder = new StringBuilder(); //日期
        monitorPlans = monitorPlanDb.queryMonitorPlan(currentSn);
        dataSettings = dataDb.querySettings(currentSn); //获取用户血糖配置信息
        captureHelper = new PhotoChooserDialog(this);
        // A data extra means an existing record to modify; anything else, including no extras at
        // all, starts a new record.
        Bundle bundle = getIntent().getExtras(); //获取传递过来的bundle数据
        if (bundle != null && bundle.containsKey("data")) { //使用用户数据
            loadModifyData(bundle);
        } else {
            initNewData(bundle); //初始化新数据
        }
        // Example: a plan time of 21:00 applied to today at 18:00 would lie in the future, so it
        // is pulled back to the current time.
        if (modelData.getDataTime() > System.currentTimeMillis()) { //数据时间不能晚于当前时间
            modelData.setDataTime(System.currentTimeMillis());
        }
        handler.sendEmptyMessage(5);
        /* 是否操作模块 */
        if (bundle != null && bundle.containsKey("operation_from")) {
            // Defaults to false when the key is absent; the value decides the flag saveData hands
            // to the DAO.
            isFromOperation = bundle.getBoolean("operation_from", false);
        }
        // Views are bound only after modelData exists, because every init step below reads it.
        initViews();

        if (isFriendData) { //朋友数据隐藏右侧图标，无备注时隐藏备注栏
            pressureTitle.hideRightIcon();
            remarksParent.setVisibility(StringUtils.isNull(modelData.getRemarks()) ? View.GONE : View.VISIBLE);
        }
    }

    /**根据情况调整增加或者减少积分和经验*/
    void adjustScore(int score, int experience) {
        // Scores change only while isEditMode is set, which initNewData does for new records;
        // edits to other records leave the tip bar alone.
        if (!isEditMode) { //非编辑模式
            return;
        }
        //读取界面积分和经验
        String uiScore = scoreNumber.getText().toString().trim();
        String uiExperience = experienceNumber.getText().toString().trim();
        scoreCount = Integer.valueOf(uiScore) + score;
        experienceCount = Integer.valueOf(uiExperience) + experience;
        //最小积分和经验为0
        scoreCount = scoreCount < 0 ? 0 : scoreCount;
        experienceCount = experienceCount < 0 ? 0 : experienceCount;
        scoreNumber.setText(scoreCount+"");
        experienceNumber.setText(experienceCount+"");
        if (scoreCount == 0 && experienceCount == 0) { //积分经验都为0时隐藏积分栏
            scoreTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据返回的图片Uri添加图片
     *
     * @param lastPhotoUri 图片的Uri地址
     */
    private void addCapturedImage(Uri lastPhotoUri) {
        // A null Uri adds nothing; otherwise the image goes into the shared ImageUtils.drr list,
        // which the picture adapter reloads in onResume.
        if (lastPhotoUri == null) return;
        ImageUtils.addImageUriToDrr(this, lastPhotoUri);
    }

    private void initNewData(Bundle bundle) {
        // A new record is always editable and later saved through insertData.
        isEditMode = true; //编辑模式
        dataAction = DataAction.DATA_ACTION_ADD; //添加数据
        modelData = new ModelData(); //初始化数据
        // With no active user the uid stays unset.
        if (appContext.getActiveUser() != null) {
            modelData.setUid(appContext.getActiveUser().getSn());
        }
        modelData.setDataFrom(DataFrom.DATA_FROM_USER);//用户录入数据
        // The caller can fix the time point by id; without it the time point is derived from the
        // user's monitor plans.
        if (bundle != null && bundle.containsKey("time_point")) {
            TimePoint tp = TimePoint.getTimePointById(bundle.getInt("time_point"));
            modelData.setTimePoint(tp); //设置本次数据时间点

            if (bundle.containsKey("data_time")) {
                long time = bundle.getLong("data_time");//获取时间
                ModelMonitorPlan smp = null;
                // Takes the first plan with this time point; later plans with the same point are
                // ignored.
                for (ModelMonitorPlan mp : monitorPlans) {
                    if (mp.getTimePoint() == tp) {
                        smp = mp;
                        break;
                    }
                }
                if (smp != null) {
                    // Example: plan 07:30 and a data_time on some day give that day at 07:30:00.
                    // Without a matching plan the record keeps its default time.
                    Date d = DateUtils.getAppointDateByTime(time, smp.getHour(),smp.getMinute(), 0);
                    modelData.setDataTime(d.getTime()); //按监测计划设置时间
                }
            }
        } else {
            //根据用户个人设置时间点设置时间点
            modelData.setTimePointFromUserSet(monitorPlans);
        }
        //根据时间点设置餐食类型
        modelData.setFoodType(DataCommon.getFoodTypeByTimePointHaveExtra(modelData.getTimePoint()));
    }

    /**
     * 动态设置listview的高度
     *
     * @param listView
     * @param adapter
     */
    void setListHeight(ListView listView, DataOperationAdapter adapter) {
        // Lists sit inside a scroll view, so each gets a fixed height sized to its rows instead of
        // scrolling itself.
        ViewGroup.LayoutParams para = listView.getLayoutParams();
        int adapterCount = adapter.getCount();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.data_operate_item_height);
        // Each row counts as item height plus 2 px. Example: item height 60 px and 3 rows give (60
        // + 2) × 3 = 186 px; an empty adapter gives height 0.
        para.height = (itemHeight + 2) * adapterCount;
        listView.setLayoutParams(para);
        // Refreshes the rows after the height change so the list shows the current items.
        adapter.notifyDataSetChanged(); //适配器刷新
    }

    /**更新对应的存储数据*/
    void updateStorageBean(StorageBean storageBean) {
        // Matches by did and updates only the first hit; unit, value, calories and sport time are
        // copied and other fields kept. With no match nothing changes.
        Iterator<StorageBean> iterator = storageBeans.iterator();
        StorageBean temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (temp.getDid() == storageBean.getDid()) {
                temp.setUnit(storageBean.getUnit());
                temp.setValue(storageBean.getValue());
                temp.setCalories(storageBean.getCalories());
                temp.setSportTime(storageBean.getSportTime());
                break;
            }
        }
    }

    /**
     * 显示或者隐藏其他属性查看区域
     * */
    private void toggleOtherDetail(boolean isVis) {
        // The argument is the current visibility: true hides the area and shows the expand arrow,
        // false shows it.
        if (isVis) {//如果现在显示则隐藏
            MobclickAgent.onEvent(appContext, "c31");
            otherDetailLayout.setVisibility(View.GONE);
            otherTypeArrow.setText(getString(R.string.icon_string_zhankai));
        } else {
            MobclickAgent.onEvent(appContext, "c30");
            //朋友数据无图片时隐藏图片栏
            if (isFriendData && StringUtils.isEmpty(modelData.getPics())) {
                pictureGrid.setVisibility(View.GONE);
            }
            otherDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**载入要修改的数据*/
    private void loadModifyData(Bundle bundle) {
        modelData = bundle.getParcelable("data");
        isFriendData = bundle.getBoolean("is_friend_data", false) || "mirelor".equals("doctor"); //区分朋友医生和自己
        isMonitorData = bundle.getBoolean("is_monitor_data", false); //是否监测模块录入
        isFromTest = bundle.getBoolean("fromTest", false);//是否从测量界面跳入修改
        try {
            modelData = (ModelData) modelData.clone(); //复制一份，避免修改传入的数据
        } catch (CloneNotSupportedException e) {
            Logger.printThrowable(e);
        }
        // Every drug gets a storage bean for the add screens; insulin and the two oral types also
        // go into their own adapter lists, while other drug types appear only in storageBeans.
        List<ModelDataBase> drugList = modelData.getDrugList();//药物列表
        Iterator<ModelDataBase> iteratorDrug = drugList.iterator();
        ModelDrug drug;
        StorageBean item;
        while (iteratorDrug.hasNext()) {
            drug = (ModelDrug) iteratorDrug.next();
            item = new StorageBean();
            item.getBean(this, drug);
            storageBeans.add(item);
            if (drug.getDrugType() == DrugType.Insulin) { //胰岛素
                insulinItems.add(drug);
            }
            if (drug.getDrugType() == DrugType.Hypoglycemic //降糖药
                    || drug.getDrugType() == DrugType.ORAL_MEDICINE) {
                hypoglycemicItems.add(drug);
            }
        }
        // Only ModelSport entries get a storage bean; a null or empty sport list is skipped.
        sportItems = modelData.getSportList();//运动列表初始化
        if (sportItems != null && sportItems.size() > 0) {
            ModelSport sport;
            for (ModelDataBase modelDataBase : sportItems) {
                if (modelDataBase instanceof ModelSport) {
                    sport = (ModelSport) modelDataBase;
                    item = new StorageBean();
                    item.getBean(this, sport);
                    storageBeans.add(item);
                }
            }
        }
        // Foods are split by origin: user-made ones go to customFoods and are appended after the
        // others below, so they are listed last.
        List<ModelDataBase> foodList = modelData.getFoodList();
        Iterator<ModelDataBase> iterator = foodList.iterator();
        ModelFood food;
        while (iterator.hasNext()) {
            ModelDataBase modelDataBase = iterator.next();
            if (modelDataBase instanceof ModelFood) {
                food = (ModelFood) modelDataBase;
                item = new StorageBean();
                item.getBean(this, food);
                storageBeans.add(item);
                if (FromType.User == food.getFromType()) { //不同来源食物分别处理
                    customFoods.add(food);
                } else {
                    foodItems.add(food);
                }
            }
        }
        foodItems.addAll(customFoods);
        dataAction = DataAction.DATA_ACTION_MODIFY; //标记修改数据动作
    }

    /**图片显示处理 */
    private void initPictures() {
        // An empty or missing pics string skips parsing and leaves the grid with no pictures.
        picsJson = modelData.getPics();//Json字符串数据
        // drr is shared static state, so it is cleared before being refilled from this record.
        ImageUtils.drr.clear(); //图片地址
        if (!TextUtils.isEmpty(picsJson)) { //Json字符数据
            try {
                JSONArray json = new JSONArray(picsJson);
                // An empty array hides the grid.
                if (json.length() == 0) {
                    pictureGrid.setVisibility(View.GONE);
                }
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    // Only entries whose deleted value is 0 are shown.
                    int delete = (Integer) obj.get("deleted");
                    //0表示未被删除
                    if (delete == 0) {
                        String url = (String) obj.get("url");
                        String localPath = url;
                        // Remote http URLs map to a local file in AppSettings.DIR_IN_SDCARD_DTAT
                        // named after the last path segment, so .../img/a.jpg becomes that folder
                        // plus /a.jpg; other values are used as paths directly.
                        if (url.startsWith("http://")) {
                            localPath = AppSettings.DIR_IN_SDCARD_DTAT + "/" + url.substring(url.lastIndexOf("/") + 1);
                        }
                        // 已下载的，直接读取本地
                        if (new File(localPath).exists()) {
                            ImageUtils.drr.add(localPath);
                        } else {// 未下载的，需要先下载
                            // A missing file is fetched in the background; DownloadImageTask adds
                            // it to drr and refreshes the grid once done.
                            new DownloadImageTask().execute(url);
                        }
                    }
                }
                // Copies the pictures already found locally; downloads finishing later sync again
                // themselves.
                syncPicturesFromStore(); //同步数据
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        pictureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pictureAdapter = new PictureGridAdapter(this, true);
        pictureAdapter.setEditState(isEditMode);//可编辑模式
        pictureAdapter.update();
        // Touches outside any item go to InfoToggleListener; deletions go to
        // PictureDeleteListener.
        pictureGrid.setOnTouchInvalidPositionListener(new InfoToggleListener(this));
        pictureAdapter.setListner(new PictureDeleteListener(this)); //删除监听
        pictureGrid.setAdapter(pictureAdapter);
        pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));
        // The final edit state follows the save button, which updateEditState has already shown or
        // hidden, because initPictures runs after initViews.
        pictureAdapter.setEditState(saveButton == null ? false : saveButton.getVisibility() == View.VISIBLE);
    }

    /**界面视图化*/
    final void initViews() {
        // Order matters: views are found before listeners, values and adapters use them, and
        // updateEditState comes last because it reads the adapters and lists built here.
        findViews();
        bindClickListeners();
        initValueView();
        initTestAndTime();
        // Example: a read-only record with only a glucose value has no records, so hideDetail is
        // true and the area is collapsed; editable or from-test records keep it open.
        boolean hideDetail = (!isEditMode && !isFromTest) ? !hasRecords() : false;
        toggleOtherDetail(hideDetail);
        setAddTypes();
        initAdapters();
        initPressure();
        initRemarksAndInfo();
        scoreTipLayout.setVisibility(View.GONE);//分数栏默认隐藏
        // Both counters start at 0 here, the text adjustScore later parses.
        scoreNumber.setText(scoreCount + "");
        experienceNumber.setText(experienceCount + "");
        updateEditState();
    }

    /**
     * 初始化各种适配器，针对初始化数据动作
     */
    private void initAdapters() {
        // All four adapters share this activity as delete and item-click listener; each list view
        // comes from its add row and is sized right after its adapter is set.
        insulinAdapter = new DataOperationAdapter(this, insulinItems, dataAction, isFriendData);
        insulinAdapter.setOnDeleteListener(this);
        insulinAdapter.setOnDataOperationItemClickListener(this);
        insulinList = addInsulinView.getTypeList();//添加胰岛素列表实例
        insulinList.setAdapter(insulinAdapter);
        setListHeight(insulinList, insulinAdapter);
        hypoglycemicAdapter = new DataOperationAdapter(this, hypoglycemicItems, dataAction, isFriendData);
        hypoglycemicAdapter.setOnDeleteListener(this);
        hypoglycemicAdapter.setOnDataOperationItemClickListener(this);
        hypoglycemicList = addDrugView.getTypeList();//添加降糖药物列表实例
        hypoglycemicList.setAdapter(hypoglycemicAdapter);
        setListHeight(hypoglycemicList, hypoglycemicAdapter);
        foodAdapter = new DataOperationAdapter(this, foodItems, dataAction, isFriendData);
        foodAdapter.setOnDeleteListener(this);
        foodAdapter.setOnDataOperationItemClickListener(this);
        foodList = addFoodView.getTypeList();//添加食物列表实例
        foodList.setAdapter(foodAdapter);
        setListHeight(foodList, foodAdapter);
        sportAdapter = new DataOperationAdapter(this, sportItems, dataAction, isFriendData);
        sportAdapter.setOnDeleteListener(this);
        sportAdapter.setOnDataOperationItemClickListener(this);
        sportList = addSportView.getTypeList();//添加运动数据适配器
        sportList.setAdapter(sportAdapter);
        setListHeight(sportList, sportAdapter);
    }

    /**视图化类型数据*/
    private void setAddTypes() {
        // Friends' records hide the add icons on all four rows.
        addFoodView.isShowRightIcon(!isFriendData); //朋友不可编辑
        addDrugView.isShowRightIcon(!isFriendData);
        addSportView.isShowRightIcon(!isFriendData);
        addInsulinView.isShowRightIcon(!isFriendData);
        addFoodView.setType(getResources().getString(R.string.data_operation_food_add)
                , getResources().getString(R.string.icon_string_food),
                "#A0D485");
        addSportView.setType(getResources().getString(R.string.data_operation_sport_add),
                getResources().getString(R.string.icon_string_sport),
                "#E9573F");
        addInsulinView.setType(getResources().getString(R.string.data_operation_insulin_add),
                getResources().getString(R.string.icon_string_insulin),
                "#3BAFDA");
        addDrugView.setType(getResources().getString(R.string.data_operation_hypoglycemic_add),
                getResources().getString(R.string.icon_string_yongyao),
                "#37BC9D");
    }

    /**感受、备注和其他信息处理*/
    private void initRemarksAndInfo() {
        //朋友数据无感受时隐藏感受栏
        if (modelData.getFeelOption() <= 0 && isFriendData) {
            // A feel option of 0 or less means no feeling was chosen.
            feelsView.setVisibility(View.GONE);
        } else {
            feelsView.setVisibility(View.VISIBLE);
            //有操作动作时可编辑
            feelsView.setFeel(modelData.getFeelOption(), dataAction != DataAction.DATA_ACTION_NONE);
        }
        feelsView.setOnFaceStateChangedListener(this);
        //允许编辑
        remarksEdit.setFocusable(!isFriendData);
        // Friend data make remarks read-only by turning off focus and input together.
        remarksEdit.setEnabled(!isFriendData);
        remarksEdit.setFocusableInTouchMode(!isFriendData);
        //朋友数据无备注时隐藏备注输入框
        if (isFriendData && (TextUtils.isEmpty(modelData.getRemarks()) || "null".equals(modelData.getRemarks()))) {
            // The literal text null also counts as empty remarks.
            remarksEdit.setVisibility(View.GONE);
        } else {
            remarksEdit.setVisibility(View.VISIBLE);
            remarksEdit.setText(modelData.getRemarks());
        }
        //焦点处理
        remarksEdit.setOnFocusChangeListener(new EditFocusLogListener(this));
        //最大字符长度限制
        remarksEdit.addTextChangedListener(new LimitTextWatcher(remarksEdit, (TextView) findViewById(R.id.data_operation_remarks_limit), 255, getApplicationContext(), true));
        showOtherInfo = AppSettings.getInstance(this).getBooleanValue("is_show_other_info");
        //其它信息框架显示一些显示情况处理
        if (!showOtherInfo || isFriendData) {
            otherInfoLayout.setVisibility(View.GONE);
        } else {
            otherInfoLayout.setVisibility(View.VISIBLE);
            // Personal info is stored as name, sex, phone and age joined by "><", as saveData
            // writes it. String.split drops trailing empty parts, so "A><F><><" splits into 2
            // items and the length checks leave phone and age untouched.
            if (modelData.getOtherInfo() != null && modelData.getOtherInfo().contains("><")) {
                String[] split = modelData.getOtherInfo().split("><");
                // Fields equal to the user_info_no_edit placeholder are not copied into the boxes.
                if (split.length > 0 && !StringUtils.isEmpty(split[0]) && !split[0].equals(getString(R.string.user_info_no_edit))) {
                    nameEdit.setText(split[0]);
                }
                if (split.length > 1 && !StringUtils.isEmpty(split[1]) && !split[1].equals(getString(R.string.user_info_no_edit))) {
                    sexEdit.setText(split[1]);
                }
                if (split.length > 2 && !StringUtils.isEmpty(split[2]) && !split[2].equals(getString(R.string.user_info_no_edit))) {
                    phoneEdit.setText(split[2]);
                }
                if (split.length > 3 && !StringUtils.isEmpty(split[3]) && !split[3].equals(getString(R.string.user_info_no_edit))) {
                    ageEdit.setText(split[3]);
                }
            }
        }
    }

    /**初始化血压显示*/
    private void initPressure() {
        // 设置左上角的圆形图标的颜色
        pressureTitle.setLeftIconBg("#967ADC");
        // 设置右上角的添加按钮的图标和监听
        pressureTitle.setRightIcon(R.string.icon_string_add, new AddButtonClickListener(this));
        pressureTitle.setRightIcon(0, R.dimen.dp_24, 0);
        // Pressure counts as absent only when both readings are 0 or less; then the title invites
        // adding with the add icon, else it shows diastolic/systolic and the delete icon. Example:
        // 80 and 120 show 80/120 followed by the unit.
        if (modelData.getDiastolic() <= 0 && modelData.getSystolic() <= 0) {
            pressureTitle.setLeftText(getResources().getString(R.string.data_operation_pressure_add), 0, R.color.RGB_434A54);
            pressureTitle.setRightText("");
            pressureTitle.setRightIcon(R.string.icon_string_add);
        } else {//已有血压数据时显示数值
            pressureTitle.setLeftText(getResources().getString(R.string.data_operation_pressure), 0, R.color.RGB_000000);
            pressureTitle.setRightText(modelData.getDiastolic() + "/" + modelData.getSystolic() + " " + getString(R.string.unit_pressure));
            pressureTitle.setRightIcon(R.string.icon_string_shanchu);
        }
    }

    /**初始化血糖值*/
    private void initValueView() { //value 视图
        // Only records in edit mode move focus to the value, posted with a 100 ms delay so it runs
        // after this setup returns.
        if (isEditMode) {
            valueView.postDelayed(new ValueFocusRunnable(this), 100);
        }
        valueView.setUserSettings(dataSettings);
        // Track widths are given in dp and converted to pixels.
        valueView.setProgressViewWidth(NetworkUtils.dip2px(getApplicationContext(), 8));
        valueView.setProgressViewTrackWidth(NetworkUtils.dip2px(getApplicationContext(), 16));
        valueView.setProgressUseType("TYPE_DATA_ADD");
        valueView.setTimePoint(modelData.getTimePoint()); //设置本次数据的时间点
        valueView.setUnit(DataCommon.getDataUnit(this));
        valueView.setValue(modelData.getValue());
        valueView.setOnEditTextInputListener(new ValueInputListener(this));
        valueView.showValueBackground(getResources().getDimensionPixelOffset(R.dimen.dp_55));
    }

    /**初始化测试视图*/
    private void initTestAndTime() {
        testView.setIcon(R.drawable.glucometer_icon);
        updateDateText();//日期时间初始化
        // Time_None leaves the time point label as the layout has it.
        if (modelData.getTimePoint() != TimePoint.Time_None) {
            timePointText.setText(modelData.getTimePoint().getResString(this));
        }
    }

    /**
     * 更新日期显示
     */
    final void updateDateText() {
        // Clears the shared builder so repeated calls do not append to the old text.
        dateBuilder.delete(0, dateBuilder.length());
        String content = DateUtils.formatDate(modelData.getDataTime(), "yyyy年MM月dd日");//时间转换
        // Non-Chinese locales get yyyy-MM-dd, Chinese ones the year/month/day form; a date equal
        // to today's in the same format shows the today label.
        if (NetworkUtils.isNotChinese(this)) {
            content = DateUtils.formatDate(modelData.getDataTime(), "yyyy-MM-dd");
            if (content.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                content = getString(R.string.mirelor_apricot_today);
            }
        } else {
            content = DateUtils.formatDate(modelData.getDataTime(), "yyyy年MM月dd日");
            if (content.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy年MM月dd日"))) {
                content = getString(R.string.mirelor_apricot_today);
            }
        }
        dateBuilder.append(content); //添加日期
        // hh is the 12-hour clock, so the am or pm word comes from getHour. Example: 14:30 gives
        // the date, the localised pm word and 02:30.
        if (modelData.getHour() >= 12) {//上午下午分辨
            dateBuilder.append(" ");
            dateBuilder.append(getString(R.string.pm));
        } else {
            dateBuilder.append(" ");
            dateBuilder.append(getString(R.string.am));
        }
        dateBuilder.append(" ").append(DateUtils.formatDate(modelData.getDataTime(), "hh:mm"));//添加时间
        dateText.setText(dateBuilder.toString());
    }

    private void bindClickListeners() {
        // All taps land in onClick, which ignores them while dataAction is NONE.
        testView.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timePointLayout.setOnClickListener(this);
        timePointText.setOnClickListener(this);
        addFoodView.setOnClickListener(this);
        addDrugView.setOnClickListener(this);
        addSportView.setOnClickListener(this);
        addInsulinView.setOnClickListener(this);
        otherTypeLayout.setOnClickListener(this);
        otherTypeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        scoreTipLayout.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        pressureTitle.setOnClickListener(this);
    }

    private void findViews() {
        pictureGrid = (AddPictureGridView) findViewById(R.id.add_picture_container);
        scrollView = (KeyboardAvoidingScrollView) findViewById(R.id.data_operation_scroll);
        remarksParent = (LinearLayout) findViewById(R.id.data_operation_remarks_l_father);
        /**血糖值*/
        valueView = (DataValueView) findViewById(R.id.data_oper_value);
        testHint = (TextView) findViewById(R.id.data_operation_test);
        dateText = (TextView) findViewById(R.id.select_date);
        testView = (DataValueView) findViewById(R.id.data_oper_test);
        /**时间点*/
        timePointLayout = (RelativeLayout) findViewById(R.id.data_operation_time_point);
        timePointText = (TextView) findViewById(R.id.bt_time_point);
        timePointArrow = (IconTextView) findViewById(R.id.time_point_arrow);
        /**其他类型*/
        addFoodView = (AddDataTypeView) findViewById(R.id.add_food);
        addDrugView = (AddDataTypeView) findViewById(R.id.add_drug);
        addSportView = (AddDataTypeView) findViewById(R.id.add_Sport);
        addInsulinView = (AddDataTypeView) findViewById(R.id.add_insulinum);
        otherTypeLayout = (RelativeLayout) findViewById(R.id.add_other_type_rl);
        otherTypeArrow = (IconTextView) findViewById(R.id.add_other_type_arrow);
        otherTypeText = (TextView) findViewById(R.id.add_other_type);
        addOtherLayout = (LinearLayout) findViewById(R.id.add_other);
        otherDetailLayout = (LinearLayout) findViewById(R.id.show_other_type_detail);
        pressureTitle = (ImageWithText) findViewById(R.id.data_operation_pressure_title_1);
        /**评价*/
        feelsView = (DataOperationFeelsView) findViewById(R.id.data_operation_feels_view);
        remarksEdit = (EditText) findViewById(R.id.data_operation_remarks);
        /**信息填写框*/
        nameEdit = (EditText) findViewById(R.id.name_info);
        sexEdit = (EditText) findViewById(R.id.sex_info);
        phoneEdit = (EditText) findViewById(R.id.phone_info);
        ageEdit = (EditText) findViewById(R.id.age_info);
        otherInfoLayout = (RelativeLayout) findViewById(R.id.other_info_layout);

        /**积分和拓展功能*/
        scoreTipLayout = (RelativeLayout) findViewById(R.id.data_add_score_tip);
        helpIcon = (IconTextView) findViewById(R.id.tip_icon_help);
        scoreNumber = (TextView) findViewById(R.id.add_score_number);
        experienceNumber = (TextView) findViewById(R.id.add_experience_number);
        /**保存*/
        saveButton = (TextView) findViewById(R.id.data_operation_save);
        deleteButton = (TextView) findViewById(R.id.data_operation_delete);
        bottomBar = findViewById(R.id.data_operation_bottom);
    }

    /**
     * 根据编辑状态显示编辑状态视图
     */
    final void updateEditState() {
        // The editable layout is used only for ADD or MODIFY on one's own data; everything else
        // gets the read-only branch.
        if (dataAction != DataAction.DATA_ACTION_NONE && !isFriendData) { //非空和非朋友情况下允许添加和修改
            if (dataAction == DataAction.DATA_ACTION_ADD) {
                // New records: no source hint, date and glucometer test enabled, and
                // clearRightIcon is called.
                testHint.setVisibility(View.GONE);
                dateText.setClickable(true);
                testView.setClickable(true);
                testView.setVisibility(View.VISIBLE);
                clearRightIcon();
            } else {
                // Modified records cannot start a new test; device data show a hint chosen by
                // source 2, 1 or other, while user data hide both hint and test.
                testView.setClickable(false);
                testHint.setVisibility(View.VISIBLE);
                /**根据数据源分类提示*/
                if (modelData.getDataFrom() == DataFrom.DATA_FROM_DEVICE) {
                    testHint.setVisibility(View.VISIBLE);
                    testView.setVisibility(View.GONE);
                    if (modelData.getSource() == 2) {
                        testHint.setText(R.string.data_operation_test3);
                    } else if (modelData.getSource() == 1) {
                        testHint.setText(R.string.data_operation_test4);
                    } else {
                        testHint.setText(R.string.data_operation_test2);
                    }
                } else {
                    testView.setVisibility(View.GONE);
                    testHint.setVisibility(View.GONE);
                    dateText.setClickable(true);
                }
            }
            // The value is editable when adding, when modifying data entered by hand, or when
            // modifying data of unknown origin whose value is still 0.
            valueView.setEditable(dataAction == DataAction.DATA_ACTION_ADD
                    || (dataAction == DataAction.DATA_ACTION_MODIFY && (modelData.getDataFrom() == DataFrom.DATA_FROM_USER
                    || (modelData.getDataFrom() == DataFrom.DATA_FROM_NONE && modelData.getValue() == 0f)))); //手动输入血糖数值
            // Shows the insulin, drug and sport rows and their add views; the food views keep
            // their current visibility.
            showAllLists(); //展示所有列表
            pressureTitle.setVisibility(View.VISIBLE);
            // The right icon reflects whether either pressure reading is set: delete when present,
            // add when absent.
            if (modelData.getDiastolic() > 0 || modelData.getSystolic() > 0) {
                pressureTitle.setRightIcon(R.string.icon_string_shanchu);
            } else {
                pressureTitle.setRightIcon(R.string.icon_string_add);
            }
            feelsView.setFeel(modelData.getFeelOption(), true); //可编辑
            /*****添加和保存****/
            bottomBar.setVisibility(View.VISIBLE); //显示底栏
            saveButton.setVisibility(View.VISIBLE); //显示保存按钮
            // Without a delete button the save button gets a fixed 240×40 dp centred size with
            // weight 0 instead of sharing the bar.
            if (dataAction == DataAction.DATA_ACTION_ADD) { //更改保存按钮布局
                valueView.setEnabled(true);
                deleteButton.setVisibility(View.GONE);//不显示删除按钮
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) saveButton.getLayoutParams();
                params.width = (int) getResources().getDimension(R.dimen.dp_240);
                params.height = (int) getResources().getDimension(R.dimen.dp_40);
                params.weight = 0;
                params.gravity = Gravity.CENTER;
                saveButton.setLayoutParams(params);
            } else {
                // Existing records keep the value view disabled and offer deletion.
                valueView.setEnabled(false);//不可编辑
                deleteButton.setVisibility(View.VISIBLE);
            }
            remarksParent.setVisibility(View.VISIBLE);
            // The adapter does not exist yet on the first call from initViews, because
            // initPictures runs after it; initPictures then sets the state itself.
            if (pictureAdapter != null) {
                pictureAdapter.setEditState(true); //在编辑情况下可以编辑图片
            }
        } else {
            /**只读模式，取消所有点击*/
            timePointLayout.setClickable(false);
            testHint.setClickable(false);
            otherTypeLayout.setClickable(false);
            otherTypeArrow.setClickable(false);
            otherTypeText.setLinksClickable(false);
            otherDetailLayout.setClickable(false);
            timePointText.setClickable(false);
            addInsulinView.setClickable(false);
            addDrugView.setClickable(false);
            addFoodView.setClickable(false);
            addSportView.setClickable(false);
            foodList.setClickable(false);
            pressureTitle.setClickable(false);
            remarksParent.setVisibility(View.GONE);
            valueView.setEditable(false);
            testView.setVisibility(View.GONE);
            // Device data keep the source hint visible; other data make it INVISIBLE, keeping its
            // space, and leave the date clickable.
            if (modelData.getDataFrom() == DataFrom.DATA_FROM_DEVICE) {
                testHint.setVisibility(View.VISIBLE);
                if ("mirelor".equals("doctor")) {
                    testView.setVisibility(View.GONE);
                    if (modelData.getSource() == 2) {
                        testHint.setText(R.string.data_operation_test3);
                    } else if (modelData.getSource() == 1) {
                        testHint.setText(R.string.data_operation_test4);
                    } else {
                        testHint.setText(R.string.data_operation_test2);
                    }
                }
            } else {
                testHint.setVisibility(View.INVISIBLE);
                dateText.setClickable(true);
            }
            valueView.setEditable(false);
            // updateListVisibility runs before showAllLists, so the final visibility of the
            // insulin, drug and sport rows is what showAllLists sets; the food list keeps what
            // updateListVisibility set.
            updateListVisibility(); //更新数据表
            showAllLists(); //显示所有数据对象
            // A read-only record shows the pressure bar only when a reading exists.
            if (modelData.getDiastolic() > 0 || modelData.getSystolic() > 0) { //如果有血压
                pressureTitle.setVisibility(View.VISIBLE);
                pressureTitle.setRightIcon(R.string.icon_string_add);
            } else {
                pressureTitle.setVisibility(View.GONE);//不显示血压数据栏
            }
            feelsView.setFeel(modelData.getFeelOption(), false);
            bottomBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE); //不可删除按钮
            saveButton.setVisibility(View.GONE); //不可保存按钮
            //医生或朋友数据不显示右上角图标
            if ("doctor".equals("mirelor") || isFriendData) {
                // Friends' records get no title bar icons and return before the picture edit state
                // is set.
                clearRightIcon();
                return;
            } else {
                // Own records get edit and share icons in the title bar.
                setRightMenu(); //顶部右上角大的编辑按钮
            }
            if (pictureAdapter != null) {
                pictureAdapter.setEditState(saveButton == null ? false : saveButton.getVisibility() == View.VISIBLE);
            }
        }
    }

    private void updateListVisibility() { //是否有胰岛素等
        // Each type is shown only when its adapter has rows; the food add view is hidden when
        // empty but not shown again when rows exist.
        if (insulinAdapter.getCount() > 0) {
            insulinList.setVisibility(View.VISIBLE);
            addInsulinView.setVisibility(View.VISIBLE);
        } else {
            insulinList.setVisibility(View.GONE);//隐藏
            addInsulinView.setVisibility(View.GONE);
        }
        if (hypoglycemicAdapter.getCount() > 0) {
            hypoglycemicList.setVisibility(View.VISIBLE);
            addDrugView.setVisibility(View.VISIBLE);
        } else {
            hypoglycemicList.setVisibility(View.GONE);//隐藏
            addDrugView.setVisibility(View.GONE);
        }
        if (foodAdapter.getCount() > 0) {
            foodList.setVisibility(View.VISIBLE);
        } else {
            foodList.setVisibility(View.GONE);//隐藏
            addFoodView.setVisibility(View.GONE);
        }
        if (sportAdapter.getCount() > 0) {
            sportList.setVisibility(View.VISIBLE);
            addSportView.setVisibility(View.VISIBLE);
        } else {
            sportList.setVisibility(View.GONE);//隐藏
            addSportView.setVisibility(View.GONE);
        }
    }

    /**修改按钮样式，设置编辑功能*/
    private void setRightMenu() {
        //编辑状态
        setRightIcon(R.string.icon_string_modify, new EditModeClickListener(this), true);
        //分享
        setRightIcon(R.string.icon_string_share, new DataOperationInviteListener(this), false);
    }

    /**显示各个List* */
    private void showAllLists() {
        insulinList.setVisibility(View.VISIBLE);
        addInsulinView.setVisibility(View.VISIBLE);
        hypoglycemicList.setVisibility(View.VISIBLE);
        addDrugView.setVisibility(View.VISIBLE);
        sportList.setVisibility(View.VISIBLE);
        addSportView.setVisibility(View.VISIBLE);
    }

    /**显示登录的对话框*/
    private void showLoginDialog() {
        // The dialog offers cancel or login; its width is screen width minus 100 px, set after
        // show().
        final Dialog loginDialog = new Dialog(this, R.style.WheelDialog);
        loginDialog.setContentView(R.layout.common_dialog_with_two_button);
        Button leftBtn = (Button) loginDialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftBtn.setText(getResources().getString(R.string.cancel));
        Button rightBtn = (Button) loginDialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightBtn.setText(getResources().getString(R.string.user_login));
        TextView content = (TextView) loginDialog.findViewById(R.id.two_button_dialog_cotent_id);
        content.setText(getResources().getString(R.string.user_logined_get_score));
        leftBtn.setOnClickListener(new DataOperationDismissClickListener(this, loginDialog));
        rightBtn.setOnClickListener(new DataOperationAddUserListener(this, loginDialog));
        loginDialog.show();
        loginDialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, // 设置宽度
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示血压选择框
     */
    final void showPressureDialog() {
        // Both wheels share one adapter, so diastolic and systolic offer the same range.
        PressureWheelAdapter adapter = new PressureWheelAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.data_operation_pressure, null);
        WheelView diastolicList = (WheelView) view.findViewById(R.id.data_operation_pressure_diastolic_list);
        WheelView systolicList = (WheelView) view.findViewById(R.id.data_operation_pressure_systolic_list);
        systolicList.setItemsTextSize(R.dimen.normal_font);//字体大小
        diastolicList.setItemsTextSize(R.dimen.normal_font);
        systolicList.setWheelItemHeight(R.dimen.px_to_dip_68);
        diastolicList.setWheelItemHeight(R.dimen.px_to_dip_68);
        diastolicList.setAdapter(adapter);
        systolicList.setAdapter(adapter);
        if (modelData.getDiastolic() <= 0 && modelData.getSystolic() <= 0) {
            // Wheel index equals reading minus 30, as the else branch shows; by that offset the
            // defaults 50 and 90 stand for 80 and 120. Example: diastolic 70 selects index 40.
            diastolicList.setCurrentItem(50);//默认显示值
            systolicList.setCurrentItem(90);
        } else {
            diastolicList.setCurrentItem(modelData.getDiastolic() - 30);
            systolicList.setCurrentItem(modelData.getSystolic() - 30);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        builder.setPositiveButton(R.string.sure, new PressureConfirmListener(this, diastolicList, systolicList));
        builder.setView(view);
        // Kept in activeDialog so onClick can dismiss it on the next tap.
        activeDialog = builder.show();
    }

    /**
     * 更换时间点
     */
    final void onTimePointChanged() {
        // Copies the chosen timePoint into the label, value view and record, and marks the record
        // modified so saveData writes it.
        timePointText.setText(DataCommon.getTypeString(this, timePoint));
        valueView.setTimePoint(timePoint);
        modelData.setTimePoint(timePoint);
        modelData.markModify();
    }

    /**
     * 保存数据
     */
    private boolean saveData() {

        // Only a changed remark marks the record modified.
        final String remarks = remarksEdit.getText().toString();
        if (remarks != null && !remarks.equals(modelData.getRemarks())) {
            modelData.markModify();
            modelData.setRemarks(remarks);
        }
        // Personal info is always rebuilt and set in name><sex><phone><age order, the form
        // initRemarksAndInfo splits. Example: name A, empty sex and phone, age 30 give A><><><30.
        String info = nameEdit.getText().toString() + "><" + sexEdit.getText().toString() + "><"
                + phoneEdit.getText().toString() + "><" + ageEdit.getText().toString();
        modelData.setOtherInfo(info);

        // Each picture becomes one JSON element from UrlBean.getJsonStr, and pics changes only
        // when the text differs from the stored one. With no pictures, pics is cleared and the
        // record is marked modified.
        if (pictureItems.size() > 0) {
            JSONArray array = new JSONArray();
            for (UrlBean data : pictureItems) {
                array.put(data.getJsonStr()); //图片数据
            }
            String text = array.toString();
            if (text != null && !text.equals("") && !text.equals(modelData.getPics())) {
                modelData.markModify();
                modelData.setPics(text);
            }
        } else {
            modelData.setPics("");//否则全都设为空
            modelData.markModify();
        }

        //食物、运动
        for (ModelDataBase data : modelData.getFoodList()) {
            ModelFood modelFood = (ModelFood) data;
            modelFood.markModify();
            modelData.markModify();
        }
        for (ModelDataBase data : modelData.getSportList()) {
            ModelSport modelSport = (ModelSport) data;
            modelSport.markModify();
            modelData.markModify();
        }
        /**插入或者更新数据，未修改时视为保存成功*/
        long result = 1;
        if (modelData.isModified()) {
            // ADD inserts and every other action updates; the second argument is the inverse of
            // isFromOperation.
            result = dataAction == DataAction.DATA_ACTION_ADD ? dataDb.insertData(modelData, !isFromOperation) : dataDb.updateData(modelData, !isFromOperation);
        }
        // A positive result means success: the record and action id go back to the caller with
        // result code 0, sync event 5012 is sent for the active user, the test screens are closed
        // and this screen finishes.
        if (result > 0) {
            ToastUtils.ToastMessage(this, R.string.save_succeed);
            Intent data = new Intent();
            data.putExtra("data_action", dataAction == DataAction.DATA_ACTION_ADD ? DataAction.DATA_ACTION_ADD.getActionId() : DataAction.DATA_ACTION_MODIFY.getActionId());
            data.putExtra("data", modelData);
            setResult(0, data);

            SyncEvents.sendSyncEvent(DataOperationActivity.this, 5012, appContext.getActiveUser().getSn(), true, false);
            /**如果当前数据时间早于最早数据时间，则更新最早时间*/
            DataInfoBean dataInfoBean = dataDb.queryModelDataInfo(appContext.getActiveUser().getSn());
            // The stored minimum is in seconds while dataTime is in milliseconds. Example: a
            // minimum of 1,500 s is 1,500,000 ms; a record at 1,200,000 ms is earlier, so the
            // minimum becomes 1,200 s. A minimum of 0 is always replaced, and friends' data never
            // change it.
            if (!isFriendData && (dataInfoBean.getMinDataTime() == 0 || modelData.getDataTime() <= dataInfoBean.getMinDataTime() * 1000L)) {
                dataInfoBean.setUid(appContext.getActiveUser().getSn());
                dataInfoBean.setMinDataTime(modelData.getDataTime() / 1000);
                dataDb.updateDataInfoMInTime(dataInfoBean);
            }
            finishRelatedActivities();
            finish();
        } else {
            ToastUtils.ToastMessage(this, R.string.save_failed);
            return false;
        }
        return false;
    }

    /**
     * 结束相关Activity
     */
    final void finishRelatedActivities() {
        AppManager.getAppManager().finishActivity(TestActivity.class);
        AppManager.getAppManager().finishActivity(TestResultActivity.class);
        AppManager.getAppManager().finishActivity(TestCompareActivity.class);
    }

    /**
     * 验证数据输入
     *
     * @return true 未通过验证，false 通过验证
     */
    private boolean validateInput() {
        //统计
        if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
            // The analytics event differs by whether the delete button is visible, separating
            // saves of existing records from new ones.
            MobclickAgent.onEvent(getBaseContext(), "c229");
        } else {
            MobclickAgent.onEvent(getBaseContext(), "c53");
        }
        // Checks run in order: any input at all, then a usable value or item, then the value range
        // and the personal info.
        if (!hasAnyInput()) {
            ToastUtils.ToastMessage(this, R.string.content_is_empty);
            return true;
        }
        // Remarks or a feeling alone pass hasAnyInput but fail here, because neither is data.
        if (!hasValidValue()) {
            ToastUtils.ToastMessage(this, R.string.data_operation_not_valid_value);
            return true;
        }
        String valueString = valueView.getValueView().getText().toString().trim();
        // Text LOW skips all further checks, including phone, name and age; HIGH passes at once as
        // well.
        if (!valueString.equals("LOW")) {
            if (valueString.equals("HIGH")) {//高血糖处理
                return false;
            }
            // Text 1.1 is written back into the view as a float before reading, so the range check
            // sees exactly 1.1f.
            if (valueString.equals("1.1")) {
                valueView.setValue(1.1f);
            }
            float value = valueView.getValue();
            // Values strictly between 0 and 1.1 are rejected while 0 itself passes. Example: 0.8
            // fails and 1.1 passes.
            if (Float.compare(value, 0) > 0 && Float.compare(value, 1.1f) < 0) {
                ToastUtils.ToastMessage(this, DataCommon.getValueErrorMessage(this));
                return true;
            }
            // Phone is optional but must be a mobile number when given; name may have at most 20
            // characters; age, when given, must be 1 to 150.
            if (!StringUtils.isEmpty(phoneEdit.getText().toString())
                    && !StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
                ToastUtils.ToastMessage(this, getResources().getString(R.string.mobile_not_invilid), Toast.LENGTH_SHORT);
                return true;
            }
            if (nameEdit.getText().toString().length() > 20) {
                ToastUtils.ToastMessage(this, getResources().getString(R.string.out_is_inValid), Toast.LENGTH_SHORT);
                return true;
            }
            if (!StringUtils.isEmpty(ageEdit.getText().toString()) && (Integer.parseInt(ageEdit.getText().toString()) <= 0 || Integer.parseInt(ageEdit.getText().toString()) > 150)) {
                ToastUtils.ToastMessage(this, getResources().getString(R.string.name_not_invilid), Toast.LENGTH_SHORT);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有有效数据，包括血糖，血压，药物，饮食和运动
     *
     * @return true 有有效数据，false 无有效数据
     */
    private boolean hasValidValue() {
        // Float.compare makes only a value strictly above 0 count; remarks and feelings are not
        // counted here.
        return Float.compare(modelData.getValue(), 0f) > 0
                || modelData.getDrugList().size() > 0
                || modelData.getFoodList().size() > 0
                || modelData.getSportList().size() > 0
                || modelData.getSystolic() > 0;
    }

    /**
     * 判断是否有输入数据
     *
     * @return true 有输入数据，false 无输入数据
     */
    private boolean hasAnyInput() {
        // Adds remarks text and a chosen feeling to the data counted by hasValidValue.
        return hasValidValue() || !StringUtils.isEmpty(remarksEdit.getText().toString()) || modelData.getFeelOption() > 0;
    }

    /**
     * 下载图片,直接下载到默认存放的目录
     *
     * @param url 图片的网络链接，包含图片名称
     * @return 下载成功返回存放的地址，否则返回null
     */
    public String downLoadImage(String url) {
        // Runs on the background thread of DownloadImageTask and blocks on the network there.
        String filePath = null;
        try {
            // The file name is the URL's last path segment, the same rule initPictures uses to
            // test for an existing file.
            filePath = AppSettings.DIR_IN_SDCARD_DTAT
                    + "/" + url.substring(url.lastIndexOf("/") + 1);
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            // Only the connect timeout is set; reading uses the connection's default.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Any status other than 200 returns null without creating a file.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.close();
                // drr is appended from the background thread; onPostExecute then refreshes the
                // grid on the UI thread.
                ImageUtils.drr.add(filePath);
                return filePath;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            // On failure the partly written file is removed, so the existence check in
            // initPictures will not take it as downloaded.
            if (filePath != null) new File(filePath).delete();
        }
        return null;
    }

    /**
     * 下载图片的异步任务
     */
    private class DownloadImageTask extends
            AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Only the first URL is used; initPictures starts one task per picture.
            String url = params[0];
            downLoadImage(url);
            //下载完了休眠下
            SystemClock.sleep(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // 下载完之后刷新图片
            pictureAdapter.update();
            if (ImageUtils.drr.size() == 0) {
                pictureGrid.setVisibility(View.VISIBLE);
            }
            syncPicturesFromStore();
        }
    }

    /**处理页面返回结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled before the null-data return below, and only when the capture
        // succeeded with a Uri.
        if (requestCode == PhotoChooserDialog.GETIMAGE_FROM_PHOTO) {//拍照返回
            if (captureHelper.getCaptureUri() != null && resultCode == RESULT_OK) {
                addCapturedImage(captureHelper.getCaptureUri());
            }
        }
        if (data == null) {
            return;
        }
        String type;
        switch (requestCode) {
            // Album picks arrive as a Uri in the result data.
            case PhotoChooserDialog.GETIMAGE_FROM_ALBUM:
                if (modelData != null) {
                    addCapturedImage(data.getData());
                }
                break;
            /******************
             * 适用子模块*******/
            case 23006:
                // Request 23006 comes from startTabHostActivity; its storage beans replace the
                // local list, and its from value picks the branch below.
                storageBeans = data.getParcelableArrayListExtra("storageBean");//子数据
                type = data.getStringExtra("from");
                if (StudyTypeUtils.isFoodType(type)) { //饮食处理
                    ArrayList<ModelFood> foods = data.getParcelableArrayListExtra("add_datas");
                    customFoods.clear();
                    foodItems.clear();
                    modelData.getFoodList().clear();
                    for (ModelFood modelFood : foods) {
                        // A user-made food is kept apart only while fewer than six are collected
                        // and it is not already in customFoods; the rest go to the regular list.
                        // Example: eight distinct user foods give six custom and two regular, with
                        // the custom ones last.
                        if (FromType.User == modelFood.getFromType() && !customFoods.contains(modelFood) && customFoods.size() < actionCustom) {
                            customFoods.add(modelFood);
                        } else {
                            foodItems.add(modelFood);
                        }
                    }
                    foodItems.addAll(customFoods);
                    setListHeight(foodList, foodAdapter);
                    // The record's food list is cleared and refilled from foodItems, so both hold
                    // the same entries in the same order.
                    modelData.getFoodList().addAll(foodItems); //重新设置食物列表

                } else if ("from_add_sport".equals(type)) {//运动处理
                    ArrayList<ModelSport> sports = data.getParcelableArrayListExtra("add_datas");
                    sportItems.clear();
                    sportItems.addAll(sports);
                    // The sport branch marks the record itself and returns early, skipping the
                    // shared markModify below.
                    modelData.setSportList(sportItems);//子项
                    modelData.markModify();
                    setListHeight(sportList, sportAdapter);
                    return;
                } else if ("from_add_insulin".equals(type) || "from_add_drug".equals(type)) {//药物处理
                    ArrayList<ModelDrug> drugList = data.getParcelableArrayListExtra("add_datas");
                    if (drugList != null) {
                        for (int i = 0; i < drugList.size(); i++) {
                            ModelDrug modelDrug = drugList.get(i);
                            // Each new drug takes the type of an existing oral drug with the same
                            // name, before the lists are cleared and rebuilt.
                            if (hypoglycemicItems != null) {
                                for (int j = 0; j < hypoglycemicItems.size(); j++) {
                                    ModelDrug _modelDrug = (ModelDrug) hypoglycemicItems.get(j);
                                    if (modelDrug.getName().equals(_modelDrug.getName())) {
                                        modelDrug.setDrugType(_modelDrug.getDrugType());
                                    }
                                }
                            }
                        }
                    }
                    drugItems.clear();
                    insulinItems.clear();
                    hypoglycemicItems.clear();
                    drugItems.addAll(drugList);

                    // drugItems, holding every returned drug, becomes the record's drug list;
                    // insulin and the two oral types are then sorted into their adapter lists.
                    modelData.setDrugList(drugItems);//全部药物
                    if (drugList != null && drugList.size() > 0) {
                        Iterator<ModelDrug> iterator = drugList.iterator();
                        ModelDrug drug;
                        while (iterator.hasNext()) {
                            drug = iterator.next(); //识别药物
                            if (drug.getDrugType().equals(DrugType.Insulin)) {
                                insulinItems.add(drug);
                            } else if (drug.getDrugType().equals(DrugType.Hypoglycemic) || drug.getDrugType().equals(DrugType.ORAL_MEDICINE)) {
                                hypoglycemicItems.add(drug);
                            }
                        }
                    }
                    setListHeight(insulinList, insulinAdapter);
                    setListHeight(hypoglycemicList, hypoglycemicAdapter);
                } else {
                    // An unknown from value returns without marking the record modified.
                    return;
                }
                modelData.markModify();
                break;
            /******************
             * 数据录入后修改返回处理*******/
            case 5012:
                // Request 5012 comes back from the custom food editor opened in
                // onDataOperationItemClick; position indexes foodItems, and only the first storage
                // bean is used.
                ArrayList<StorageBean> storageList = data.getParcelableArrayListExtra("storageBean");//子数据返回值
                // -1 when the extra is absent, which skips the update.
                int position = data.getIntExtra("position", -1);//食物位置
                if (storageList != null && storageList.size() > 0) {
                    StorageBean leaf = storageList.get(0);
                    if (leaf != null && position >= 0) {
                        ModelDataBase modelDataBase = foodItems.get(position);//食物
                        if (modelDataBase instanceof ModelFood) {
                            ModelFood modelFood = (ModelFood) modelDataBase;
                            modelFood.setName(leaf.getName());//设置食物名称
                            modelFood.setPic(leaf.getImageurl());//食物图片Url
                            modelFood.setRemark(leaf.getAbstractInfo());//数据提示
                            modelFood.setUnit(leaf.getUnit());
                            modelFood.setGlycemicIndex(leaf.getGlycemicIndex()); //升糖指数
                            // Value and calories are parsed only when present, so empty fields
                            // keep the food's old numbers.
                            if (!StringUtils.isNull(leaf.getValue())) {
                                modelFood.setValue(NetworkUtils.StringParseFloat(leaf.getValue()));
                            }
                            if (!StringUtils.isNull(leaf.getCalories())) {
                                modelFood.setCaloric(NetworkUtils.StringParseInt(leaf.getCalories()));
                            }
                        }
                        setListHeight(foodList, foodAdapter);//重新定高食物列表
                        //更新存储数据列表
                        Iterator<StorageBean> storageIterator = storageBeans.iterator();
                        StorageBean storate;
                        while (storageIterator.hasNext()) {
                            storate = storageIterator.next();
                            // The old bean with the same did is swapped for the returned one; with
                            // no match storageBeans stays as it was.
                            if (storate.getDid() == leaf.getDid()) {
                                storageIterator.remove();//移除，并置入新栏目
                                storageBeans.add(leaf);
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // In modify mode the drug, food and sport item lists are emptied one element at a time
        // before the base class handles back.
        AppManager.getAppManager().finishActivity(this); //finish当前activity
        if (dataAction == DataAction.DATA_ACTION_MODIFY) { //当前是修改模式
            Iterator<ModelDataBase> iterator;
            iterator = drugItems.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            iterator = foodItems.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            iterator = sportItems.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        super.onBackClick();
    }

    @Override
    public void onClick(View v) {//activity按钮注册事件
        // Taps are ignored while the activity is inactive or the record is read-only.
        if (isActive() && dataAction != DataAction.DATA_ACTION_NONE) {
            // Any open dialog is closed before the new tap is handled.
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.select_date://选择日期
                    if (isFriendData) {
                        return;
                    }
                    // A visible source hint marks device data, whose time cannot change; the toast
                    // says why, prefixed with the hint text on Chinese locales.
                    if (testHint.getVisibility() == View.VISIBLE) {
                        String tips = !NetworkUtils.isNotChinese(this) ? testHint.getText().toString().replace("\n", "") + getString(R.string.not_allow_update_time) : getString(R.string.not_allow_update_time);
                        ToastUtils.ToastMessage(this, tips);
                    } else {
                        MobclickAgent.onEvent(getBaseContext(), "c28");
                        wheelItems = new ArrayList<WheelColumn>();
                        List<String> years = NetworkUtils.getYearDays(this);
                        // Three columns: a date column from NetworkUtils.getYearDays positioned by
                        // findDateIndex, then hour and minute. Minutes step by five, so minute 37
                        // selects index 7.
                        WheelColumn yearColumn = new WheelColumn(years, findDateIndex(years, modelData.getDataTime()), 3);
                        wheelItems.add(yearColumn);
                        WheelColumn hourColumn = new WheelColumn(NetworkUtils.getHourNum(), modelData.getHour(), 2, getString(R.string.hour));
                        wheelItems.add(hourColumn);
                        //分钟按5分钟一格
                        WheelColumn minuteColumn = new WheelColumn(NetworkUtils.getMinuteNum(), modelData.getMinute() / 5, 2, getString(R.string.minute_1));
                        wheelItems.add(minuteColumn);
                        wheelPicker = new WheelPickerDialog(this, wheelItems, new DateTimePickListener(this));
                        // Column 0, the date, does not wrap around.
                        wheelPicker.setNoCyclic(0);
                        wheelPicker.show();
                    }
                    break;
                case R.id.data_oper_test://点击测试
                    MobclickAgent.onEvent(getBaseContext(), "c27");
                    // The glucometer test screen opens with manual_test set.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("manual_test", true);
                    DataModule.getInstance(this).showActivity(5002, bundle);
                    break;
                case R.id.bt_time_point:
                case R.id.data_operation_time_point:
                    //修改时间点
                    MobclickAgent.onEvent(appContext, "c29");
                    v.setClickable(false);
                    showTimePicker();
                    v.setClickable(true);
                    break;
                case R.id.add_food:
                    MobclickAgent.onEvent(appContext, "c32");
                    // Each add row opens the add screen with its own from value, which
                    // onActivityResult uses to pick the branch.
                    startTabHostActivity("from_add_food", getString(R.string.data_operation_food_add));
                    break;
                case R.id.add_Sport:
                    MobclickAgent.onEvent(appContext, "c40");
                    startTabHostActivity("from_add_sport", getString(R.string.data_operation_sport_add));
                    break;
                case R.id.add_insulinum:
                    MobclickAgent.onEvent(appContext, "c48");
                    startTabHostActivity("from_add_insulin", getString(R.string.add_drug_insulin));
                    break;
                case R.id.add_drug:
                    MobclickAgent.onEvent(appContext, "c43");
                    startTabHostActivity("from_add_drug", getString(R.string.add_drug_insulin));
                    break;
                case R.id.add_other_type://点击查看及收起情况
                    // Passes the current visibility, so each tap flips the area.
                    toggleOtherDetail(otherDetailLayout.getVisibility() == View.VISIBLE);
                    break;
                case R.id.data_operation_save: //保存数据点击
                    if (validateInput()) {
                        return;
                    }
                    // Every path in drr is copied into pictureItems right before saving, so
                    // saveData writes out the grid's current pictures.
                    for (int i=0;i<ImageUtils.drr.size();i++ ){ //图片存贮
                        pictureItems.add(new UrlBean(ImageUtils.drr.get(i),0));
                    }
                    saveData();
                    break;
                case R.id.data_operation_delete: //删除点击
                    MobclickAgent.onEvent(this, "c230");
                    // Deletion happens only after the user confirms through DeleteClickListener.
                    NetworkUtils.showTwoButtonDialog(this, getResources().getString(R.string.data_operation_delete), new DeleteClickListener(this));
                    break;
                case R.id.data_operation_pressure_title_1: //血压数据
                    MobclickAgent.onEvent(appContext, "c49");
                    v.setClickable(false);
                    showPressureDialog();
                    v.setClickable(true);
                    break;
                case R.id.data_add_score_tip:
                    //点击跳转礼品页面
                    if (scoreTipLayout.getVisibility() == View.VISIBLE) {
                        if(appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()){
                            showLoginDialog();
                        }else{
                            Bundle bundles = new Bundle();
                            bundles.putString("url", ShopUrls.COUPONS);
                            ActivityLauncher.getInstance(this).showActivity(12004, bundles);
                        }
                    }
                    break;
                case R.id.tip_icon_help://点击帮助图标
                    //点击跳转礼品页面
                    if (scoreTipLayout.getVisibility() == View.VISIBLE) {
                        if(appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()){
                            showLoginDialog();
                        }else{
                            Bundle bundles = new Bundle();
                            bundles.putString("url", ShopUrls.COUPONS);
                            ActivityLauncher.getInstance(this).showActivity(12004, bundles);
                        }
                    }
                    break;
                default:
                    break;
            }

            // The dismiss listener is attached after every handled tap; showPressureDialog is the
            // only place in this class that sets activeDialog.
            if (activeDialog != null) {
                activeDialog
                        .setOnDismissListener(new DataOperationDismissListener(this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //当前已是本页面时结束
        if(AppManager.getAppManager().currentActivity() instanceof DataOperationActivity){
            // finish() only schedules closing, so the setup below still runs for this instance.
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_operation);
        appContext = (AppContext) getApplicationContext();
        // currentSn keys the monitor plan and settings queries in initData and stays null when the
        // extra is missing.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("currentSn")) {
            currentSn = b.getString("currentSn");
        }

        // initPictures runs after initData because it needs the record and edit state, so the
        // picture adapter is created after initViews.
        initData();
        initPictures(); //图片处理
    }

    /**监听各种数据的处理栏目点击
     * @param dataType 数据类型
     * @param position
     * @param dataBase*/
    @Override //点击变化处理
    public void onDataOperationItemClick(String dataType, final int position, ModelDataBase dataBase) {
        if(dataAction == DataAction.DATA_ACTION_NONE){//当前状态不允许编辑处理
            return;
        }
        //如果是胰岛素或者降糖药物
        if (dataBase instanceof ModelDrug) { //药物处理
            final ModelDrug modelDrug = (ModelDrug) dataBase;
            // Drugs are looked up by name and origin; an unknown drug gets a bare bean holding
            // only its name, and the drug count becomes the bean's value.
            currentStorage = StorageDao.getInstance(this).queryStorageBeanByDrugName(modelDrug.getName(), modelDrug.getFromType());//从数据库中拿数据设置
            if (currentStorage == null) {
                currentStorage = new StorageBean(); //新建子栏目
                currentStorage.setName(modelDrug.getName());
            }
            currentStorage.setValue(String.valueOf(modelDrug.getCount())); //默认值设置
        }
        if (dataBase instanceof ModelFood) {
            final ModelFood foodData = (ModelFood) dataBase;
            //需要通过餐食名称或者图片查询食物列表
            if (StringUtils.isNull(foodData.getName()) && !StringUtils.isNull(foodData.getPic())) {
                // A food without a name is found by its image url, otherwise by name with kind 1;
                // sports use kind 2 below.
                currentStorage = StorageDao.getInstance(this).queryStorageBeanByImageurl(foodData.getPic());
            } else {
                currentStorage = StorageDao.getInstance(this).queryStorageBeanBySName(foodData.getName(), 1);
            }
            if (currentStorage == null) {
                currentStorage = new StorageBean(); //新建子栏目
                currentStorage.setImageurl(foodData.getPic());
                currentStorage.setName(foodData.getName());
                currentStorage.setGlycemicIndex(foodData.getGlycemicIndex());//升糖指数
                // did -1 marks a bean that was not found in storage.
                currentStorage.setDid(-1);
            }
            currentStorage.setValue(String.valueOf(foodData.getValue()));
            currentStorage.setUnit(foodData.getUnit());
            currentStorage.setCalories(String.valueOf(foodData.getCaloric()));
            /**用户自定义食物需要进入编辑界面*/
            if ((foodData.getFromType() == FromType.User) && (foodData.getValue() == 0 || foodData.getCaloric() == 0)) {
                // User-made foods missing a value or calories open the custom food editor (request
                // 5012) instead of the dialog; friends' data just return.
                if (!isFriendData) {//朋友情况放弃编辑
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "from_add_custom_food");
                    bundle.putParcelable("storageBean", currentStorage);
                    bundle.putInt("position", position);
                    bundle.putBoolean("is_monitor_data", isMonitorData);
                    DataModule.getInstance(this).showActivityForResult(this, 5012, 5012, bundle);
                }
                return;
            }

        }
        if (dataBase instanceof ModelSport) {
            final ModelSport modelSport = (ModelSport) dataBase;
            currentStorage = StorageDao.getInstance(this).queryStorageBeanBySName(modelSport.getName(), 2);
            if (currentStorage == null) {
                currentStorage = new StorageBean(); //在数据库中没用找到，新建
                currentStorage.setName(modelSport.getName());
                currentStorage.setDid(-1);
            }
            currentStorage.setSportTime(String.valueOf(modelSport.getDuration()));
            currentStorage.setCalories(String.valueOf(modelSport.getCaloric()));
            currentStorage.setUnit(getString(R.string.minute));
        }
        // The bean is marked selected before the detail dialog opens; the choice comes back
        // through DataOperationChoiceListener for this item.
        currentStorage.setIsSelected(true);
        StorageDetailDialog dialog = new StorageDetailDialog(DataOperationActivity.this, currentStorage, dataType, position);
        dialog.setOnChoiceListener(new DataOperationChoiceListener(this, dataBase));
        dialog.show();
    }

    /**
     * 完成日期设置时调用
     *
     * @param year
     * @param monthOfYear
     * @param _dayOfMonth
     */
    public void onDateSet(int year, int monthOfYear, int _dayOfMonth, boolean flag) { //日期变化
        // monthOfYear is 1-based and converted for Calendar. Example: 3 for March becomes 2.
        int dayOfMonth = _dayOfMonth;
        final int month = monthOfYear - 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modelData.getDataTime());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month); //月份
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // With flag set, a date in the future is rejected with a toast and nothing changes.
        if (flag) {
            if (calendar.getTime().getTime() > System.currentTimeMillis()) {
                ToastUtils.ToastMessage(this, R.string.data_table_add_data_error);
                return;
            }
        }
        // The calendar is reset to the stored time so the comparison is against the record; only a
        // changed date is written, keeping the time of day.
        calendar.setTimeInMillis(modelData.getDataTime());
        if (year != calendar.get(Calendar.YEAR)
                || month != calendar.get(Calendar.MONTH)
                || dayOfMonth != calendar.get(Calendar.DAY_OF_MONTH)) {
            modelData.setDataTime(DateUtils.getAppointDateByDate(
                    modelData.getDataTime(), year, month, dayOfMonth)
                    .getTime());
            modelData.markModify();
        }
    }

    /**
     * 删除数据
     */
    @Override
    public void onDelete(View view, int position, ModelDataBase data) { //点击删除栏目取消
        // Removes the item from the record, the adapter lists and storageBeans; beans match drugs
        // by generic name, foods by image url or name, sports by name, and only the first match is
        // removed.
        if (data instanceof ModelDrug) {
            ModelDrug drug = (ModelDrug) data;
            modelData.getDrugList().remove(drug);
            drugItems.remove(data);
            //如果删除列表中的胰岛素和降糖药物，则需要通知数据变化
            if (drug.getDrugType() == DrugType.Insulin) {
                insulinItems.remove(drug);
                setListHeight(insulinList, insulinAdapter);
            }
            if (drug.getDrugType() == DrugType.Hypoglycemic || drug.getDrugType() == DrugType.ORAL_MEDICINE) {
                hypoglycemicItems.remove(drug);
                setListHeight(hypoglycemicList, hypoglycemicAdapter);
            }
            //药物清空时扣除积分
            if (modelData.getDrugList().size() == 0) {
                // Emptying the drug list takes back one point and actionInsulin experience when a
                // drug bonus is pending.
                if (hasHypoglycemicPending) {
                    adjustScore(-1, -actionInsulin);
                    hasHypoglycemicPending = false;
                }
            }
            Iterator<StorageBean> iterator = storageBeans.iterator();
            while (iterator.hasNext()) {
                if (drug.getName().equals(iterator.next().getGeneralname())) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (data instanceof ModelFood) {
            // Food removal also resizes the food list to its new row count.
            modelData.getFoodList().remove(data);
            foodItems.remove(data);
            setListHeight(foodList, foodAdapter);
            if (modelData.getFoodList().size() == 0 && hasFoodClearPending) {
                adjustScore(-1, -5);
                hasFoodClearPending = false;
            }
            ModelFood modelFood = (ModelFood) data;
            Iterator<StorageBean> iterator = storageBeans.iterator();
            while (iterator.hasNext()) {
                StorageBean temp = iterator.next();
                String imageurl = temp.getImageurl();
                //图片地址或名称相同即为对应数据
                if (imageurl == null || !imageurl.equals(modelFood.getPic())) {
                    String name = temp.getName();
                    if (name == null || !name.equals(modelFood.getName())) {
                        continue;
                    }
                }
                iterator.remove();
                break;
            }
        }
        if (data instanceof ModelSport) {
            modelData.getSportList().remove(data);
            sportItems.remove(data);
            setListHeight(sportList, sportAdapter);
            if (modelData.getSportList().size() == 0) {
                if (hasSportPending) {
                    adjustScore(-1, -5);
                    hasSportPending = false;
                }
            }
            ModelSport modelSport = (ModelSport) data;
            Iterator<StorageBean> iterator = storageBeans.iterator();
            while (iterator.hasNext()) {
                StorageBean temp = iterator.next();
                if (null != temp.getName() && temp.getName().equals(modelSport.getName())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drr, bmp and max are static picture state of ImageUtils; clearing them keeps the next
        // screen from inheriting these pictures, and FileUtils.deleteDir runs after.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        ImageUtils.max = 0;
        FileUtils.deleteDir();
    }

    /**表情状态改变*/
    @Override
    public void onFaceStateChanged(boolean isChecked, int position) {
        // Repeated taps on the same face do not mark the record.
        if (modelData.getFeelOption() != position) {
            modelData.markModify();
            modelData.setFeelOption(position);
            MobclickAgent.onEvent(appContext, "c50");
        }
    }

    @Override
    protected void onResume() {
        // Reloads the grid so pictures added while away, such as camera or album results, appear.
        if (pictureAdapter != null) {
            pictureAdapter.update();
        }
        // The monitor tip is shown once, since the flag is cleared right after.
        if (isMonitorData) {
            ToastUtils.ToastMessage(this, R.string.monitor_data_tips);
            isMonitorData = false;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**时间设定*/
    public void onTimeSet(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The calendar takes the record's date so only hour and minute change.
        calendar.setTimeInMillis(modelData.getDataTime());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // A time later than now on the record's date is rejected with a toast.
        if (calendar.getTime().getTime() > System.currentTimeMillis()) {
            ToastUtils.ToastMessage(this, R.string.data_table_add_data_error);
            return;
        }
        calendar.setTimeInMillis(modelData.getDataTime());
        if (hour != calendar.get(Calendar.HOUR_OF_DAY)
                || minute != calendar.get(Calendar.MINUTE)) {
            modelData.setDataTime(DateUtils.getAppointDateByTime(
                    modelData.getDataTime(), hour, minute, 0)
                    .getTime());
            modelData.markModify();
            // A new hour can fall into another monitor plan, so the time point and meal type are
            // derived again; Time_None keeps the old label.
            modelData.setTimePointFromUserSet(monitorPlans);
            if (modelData.getTimePoint() != TimePoint.Time_None) {
                modelData.setFoodType(DataCommon.getFoodTypeByTimePointHaveExtra(modelData.getTimePoint()));
                timePointText.setText(modelData.getTimePoint().getResId());
            }
        }
    }

    /**
     * 打开添加项目页面
     * @param from 添加类型
     * @param titles 标题
     */
    public void startTabHostActivity(String from, String titles) {
        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        bundle.putString("title", titles);
        // The add screen gets every current storage bean and the custom food count, and answers
        // through onActivityResult with request 23006.
        bundle.putParcelableArrayList("storageBean", storageBeans);
        bundle.putInt("custom_food_count", customFoods.size());
        StudyActivityModule.getInstance(this).showActivityForResult(this, 23006, 23006, bundle);
    }


    /**页面消息处理*/
    private Handler handler ;{
        // handler is assigned in an instance initializer, which runs before any method. It is
        // therefore already set when initData sends message 5.
        handler = new DataOperationHandler(this);
    }

}
