/*
 * Shows a dialog at the bottom of the screen where the user picks an amount and a unit for a food,
 * sport, oral drug or insulin entry, then passes the updated StorageBean with its calories to a
 * ChoiceListener. onCreate sets up the layout and views, and loadData then builds matching lists
 * of unit names and CaloricRatio standards and fills both PickerViews. updateScale rebuilds the
 * scale values and the calories-per-unit factor from the standard at selectedIndex, and
 * refreshCalories multiplies that factor by the picked amount. The picker listeners keep amount
 * and the calorie text current, and OK or submit copies them into the bean.
 */
package com.mirelor.data.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CustomRatingBar;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.CaloricRatio;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.StudyTypeUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 食物、运动 添加的详细对话框
 */
@SuppressWarnings("deprecation")
public class StorageDetailDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Receives the bean after confirmChoice has written the unit, amount and rounded calories into
     * it, together with the type string the dialog was opened with.
     */
    public interface ChoiceListener {
        /**
         * 回调接口
         *
         * @param bean 数据
         * @param type 数据类型
         */
        void onChoiceBean(StorageBean bean, String type);
    }

    /**
     * Set by loadData or bindFoodView for each entry kind and shown in typeView as the dialog
     * title.
     */
    public int titleResId = R.string.data_operation_food_add;


    private TextView deleteView;
    private TextView okView;
    private TextView typeView;
    private TextView nameView;
    private TextView otherNameView;
    private TextView lookDetailView;
    private TextView submitView;
    private TextView standardView;
    private RoundCornerImageView iconView;
    private CustomRatingBar ratingBar;
    private PickerView unitPicker;// 单位
    PickerView scalePicker;// 用量刻度

    private LinearLayout iconNameLayout;// 食物显示icon的布局
    private LinearLayout recommendLayout;
    private LinearLayout levelLayout;
    /**
     * True when neither the range minimum nor the step has a decimal point; the scale then uses
     * whole-number labels and stored amounts are cut to their integer part.
     */
    private boolean integerScale = false;

    private StorageBean bean;
    private String type;
    private ChoiceListener choiceListener;

    private CaloricRatio standard;
    private float currentValue, step;
    /**
     * Index into both standards and unitNames, so the two lists must be built in the same order;
     * it starts at 0 unless bindFoodView finds the bean's unit.
     */
    int selectedIndex;
    String unit, amount;
    private String name;
    /**
     * 用量变化时，对应热量单位量
     */
    private float caloriesPerUnit;
    Context context;
    private Gson gson;
    private int calories;
    private List<CaloricRatio> standards;
    private CaloricRatio.StandardRange range;
    List<String> unitNames, scaleValues;
    /**
     * Remembers the last amount per unit name, so switching back to a unit restores what the user
     * had picked there.
     */
    Map<String, String> selectedValues;

    private AppContext appContext;
    private UserDbManager userDao;
    private UserInfo userInfo;

    private boolean editMode;

    private boolean hideDetail;

    private int index;

    public StorageDetailDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Leaves index at 0, which still lets loadData refresh calories from the database for a
     * selected bean.
     */
    public StorageDetailDialog(Context context, StorageBean bean, String type) {
        this(context, R.style.storage_detail);
        this.bean = bean;
        this.context = context;
        this.type = type;
    }

    public StorageDetailDialog(Context context, StorageBean bean, String type,
                               int index) {
        this(context, R.style.storage_detail);
        this.bean = bean;
        this.context = context;
        this.type = type;
        this.index = index;
    }

    public StorageDetailDialog(Context context, StorageBean bean, String type,
                               boolean editModel) {
        this(context, bean, type);
        editMode = editModel;
    }

    /**
     * Makes the dialog 30dp narrower than the screen with content height, centred at the bottom
     * edge.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        lp.width = d.getWidth() - NetworkUtils.dip2px(context, 30F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置默认值
     */
    String defaultValue;

    private void loadData() {
        if (bean != null) {
            // A selected bean with a positive did takes its calories from the stored record; only
            // a negative index, passed through the four-argument constructor, skips this refresh.
            if (bean.isSelected() && bean.getDid() > 0 && index >= 0) {
                StorageBean temp = StorageDao.getInstance(context).queryStorageBeanBySDid(
                        bean.getDid());
                if (temp != null) {
                    bean.setCalories(temp.getCalories());
                }
            }
            scaleValues = new ArrayList<String>();
            unitNames = new ArrayList<String>();
            amount = bean.getValue();
            name = bean.getName();
            unit = bean.getUnit();
            standards = new ArrayList<CaloricRatio>();
            selectedValues = new HashMap<String, String>();
            if (StudyTypeUtils.isFoodType(type)) {// 食物
                // Standards arrive as a JSON array string; unreadable JSON is logged and the
                // empty-list fallback below takes over.
                try {
                	standards = gson.fromJson(bean.getStandards(),
                			new TypeToken<List<CaloricRatio>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    Logger.printThrowable(e);
                }
                if (standards == null) {
                    standards = new ArrayList<CaloricRatio>();
                }
                // With no usable standards the food gets a single range of 1 to 500 in steps of 1,
                // so updateScale always has an entry at index 0.
                if (standards.size() == 0) {
                    if (bean.getDid() < 0) {
                        standards
                                .add(new CaloricRatio(1, 1,
                                        new CaloricRatio.StandardRange(
                                                "1", "500", "1")));
                    } else{
                        standards.add(new CaloricRatio(1, 1,
                                new CaloricRatio.StandardRange("1",
                                        "500", "1")));
                    }
                }
                // An entry with no unit keeps its amount in the sport-time field, so that field is
                // read instead.
                if (StringUtils.isNull(unit)) {
                    amount = bean.getSportTime();
                }
                bindFoodView();
            } else {
                if ("from_add_sport".equals(type)){// 运动
                    hideDetail = true;
                    appContext = (AppContext) context.getApplicationContext();
                    userDao = UserDbManager.getInstance(context);
                    // The user's weight is needed below to scale the stored calorie rate for this
                    // user.
                    userInfo = userDao.getUserInfoBySn(appContext
                            .getCurrentUserSn());
                    titleResId = R.string.data_operation_sport_add;
                    standardView.setVisibility(View.VISIBLE);
                    amount = bean.getSportTime();
                    unitNames.add(context.getResources()
                            .getString(R.string.minute));
                    standards.add(new CaloricRatio(1, 1,
                            new CaloricRatio.StandardRange("5", "180",
                                    "5")));
                    // A custom sport (negative did) stores total calories and minutes, so the rate
                    // is their quotient, e.g. 300 calories over 60 minutes gives 5 per minute.
                    if (bean.getDid() < 0) {
                        caloriesPerUnit = NetworkUtils
                                .StringParseFloat(bean.getCalories())
                                / NetworkUtils.StringParseFloat(bean
                                .getSportTime());
                    } else {
                        // A catalogue sport stores a rate for a 60 kg body, scaled by weight: a
                        // rate of 4 for a 75 kg user gives 4 × 75 / 60 = 5 per minute, so 30
                        // minutes burns 150.
                        caloriesPerUnit = NetworkUtils.StringParseFloat(bean
                                .getCalories());
                        if (userInfo != null && userInfo.getWeight() > 0) {
                            caloriesPerUnit = (float) (caloriesPerUnit * (userInfo
                                    .getWeight() / 60D));
                        }
                    }
                    // Edit mode restores the saved sport time when there is one; every other case
                    // starts at 30 minutes.
                    defaultValue = editMode ? StringUtils.isNull(bean
                            .getSportTime()) ? String.valueOf(30) : bean
                            .getSportTime() : String.valueOf(30);
                } else if ("from_add_drug".equals(type)) {// 口服降糖药
                    titleResId = R.string.data_operation_hypoglycemic_add;
                    unitNames.add(context.getResources().getString(R.string.li));
                    setupDrug();
                } else if ("from_add_insulin".equals(type)){// 胰岛素
                    titleResId = R.string.data_operation_insulin_add;
                    unitNames.add(context.getResources().getString(R.string.u));
                    setupDrug();
                }
                // Drug and sport entries have no icon or rating; their name is shown in the
                // secondary text view.
                iconNameLayout.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                otherNameView.setText(name);
            }
            // The detail link is only useful for catalogue food entries, so custom, sport,
            // nameless drug, edit-mode and non-food entries hide it.
            if (bean.getDid() < 0 || hideDetail || editMode
                    || !StudyTypeUtils.isFoodType(type)) {
                lookDetailView.setVisibility(View.GONE);
            }
            // Must run before either picker gets data, because it fills scaleValues and sets unit
            // from selectedIndex.
            updateScale();
            if (bean.isSelected()) {
                if (StringUtils.isNull(amount)) {
                    String value = StudyTypeUtils.isFoodType(type) ? String
                            .valueOf(50) : "from_add_sport"
                            .equals(type) ? String.valueOf(30)
                            : scaleValues.get(0);
                    amount = value;
                } else if (integerScale) {
                    amount = amount.split("\\.")[0];
                }
                scalePicker.setData(scaleValues, amount);
            } else {
                // These two storage classes start at 50 whatever default was set above.
                if(context.getString(R.string.valley_potato).equals(bean.getStorageClass()) ||
                        context.getString(R.string.custom_food).equals(bean.getStorageClass())){
                    defaultValue = String.valueOf(50);
                }
                scalePicker.setData(scaleValues, defaultValue);
            }
            unitPicker.setData(unitNames, unit);
            // Reads back the value the picker actually settled on, since the requested default may
            // not appear in scaleValues.
            amount = scalePicker.getCurrentValue();
            refreshCalories();
            unitPicker.setOnSelectListener(new ScaleSelectListener(this));
            scalePicker.setOnSelectListener(new PickerView.OnSelectListener() {

                @Override
                public void onSelect(int selected) {
                    amount = scalePicker.getCurrentValue();
                    refreshCalories();
                }
            });
            typeView.setText(context.getResources().getText(
                    titleResId));
        }
    }

    /**
     * 设置降糖药、胰岛素
     * */
    private void setupDrug(){
        // Drugs share one scale from 0.1 to 50; updateScale widens its step past 1 and 10, so the
        // range does not run in fixed steps of 0.1.
        standards.add(new CaloricRatio(
                1,
                1,
                new CaloricRatio.StandardRange("0.1", "50",
                        "0.1")));

        standardView.setVisibility(View.GONE);
        // A drug with no name hides the detail link; the generic name is displayed instead.
        if (StringUtils.isEmpty(bean.getName())) {
            hideDetail = true;
        }
        name = bean.getGeneralname();
        // Edit mode shows the saved dose when it is non-zero, otherwise 1.0.
        defaultValue = editMode ? bean.getDrugcount() != 0 ? String.valueOf(bean.getDrugcount()) : String.valueOf(1.0) : String.valueOf(1.0);
    }

    final void refreshCalories() {
        // Rounds the factor times the amount, e.g. a rate of 2 calories per gram at 50 g gives
        // 100; an amount that is not a number goes through NetworkUtils.StringParseFloat.
        calories = Math.round(caloriesPerUnit
                * NetworkUtils.StringParseFloat(amount));
        context.getResources().getString(ENUnit.getUnitByName(unit).getResId());
        standardView.setText(context.getResources().getString(
                R.string.burn_calories, Integer.valueOf(calories), amount, unit));
    }

    /**
     * Rebuilds the scale for the standard at selectedIndex and, for food, sets the
     * calories-per-unit factor; sport and drug keep the rate set in loadData.
     */
    final void updateScale() {
        standard = standards.get(selectedIndex);
        unit = unitNames.get(selectedIndex);
        range = standard.getS();
        currentValue = NetworkUtils.StringParseFloat(range.getMin());
        step = NetworkUtils.StringParseFloat(range.getX());
        if (StudyTypeUtils.isFoodType(type)) {// 食物
            float cals, unit;
            // Custom food (negative did) divides its calories by its own amount, read from the
            // sport-time field when value is null.
            if (bean.getDid() < 0) {
                if (StringUtils.isNull(bean.getValue())) {
                    cals = NetworkUtils.StringParseFloat(bean.getCalories());
                    unit = NetworkUtils.StringParseInt(bean.getSportTime());
                } else {
                    cals = NetworkUtils.StringParseFloat(bean.getCalories());
                    unit = NetworkUtils.StringParseFloat(bean.getValue());
                }
            } else {
                // Catalogue calories are per 100 base units, scaled by the standard's ratio:
                // calories 200 with ratio 1 gives 2 per unit.
                cals = NetworkUtils.StringParseFloat(bean.getCalories())
                        * standard.getR();
                unit = 100;
            }
            caloriesPerUnit = cals / unit;
        }
        if (range.getX().contains(".") || range.getMin().contains(".")) {
            integerScale = false;
        } else {
            integerScale = true;
        }
        scaleValues.clear();
        // Starts one step below the minimum because the loop adds the step before adding each
        // label, so the first label equals the minimum.
        currentValue = currentValue - step;
        // The do-while always adds at least one label, even if the minimum is not below the
        // maximum; the last label can pass the maximum when the step does not divide the range.
        do {
            if(StudyTypeUtils.isDrugType(type)){//药物
                // Drug doses go in 0.1 steps below 1, then 0.5 up to 10, then whole units, so the
                // scale stays short up to 50.
                if(currentValue >= 1.0F && currentValue < 10F){
                    step = 0.5F;
                }else if(currentValue >= 10F){
                    step = 1F;
                }
                currentValue += step;
                scaleValues.add(!integerScale ? String.format(Locale.US, "%.1f", currentValue) : String.valueOf((int) currentValue));
            }else if(context.getResources().getString(R.string.custom_food).equals(bean.getStorageClass())){
                // Custom food uses whole steps up to 15 and steps of 5 after that.
                if(currentValue >= 1.0F && currentValue < 15F){
                    step = 1F;
                }else if(currentValue >= 15F){
                    step = 5F;
                }
                currentValue += step;
                scaleValues.add(!integerScale ? String.format(Locale.US, "%.1f", currentValue) : String.valueOf((int) currentValue));
            }else{
                // Example: the sport range 5 to 180 step 5 starts at 0 and adds labels "5", "10"
                // up to "180", 36 in all.
                currentValue += step;
                scaleValues.add(!integerScale ? String.format(Locale.US, "%.2f", currentValue) : String.valueOf((int) currentValue));
            }

        } while (currentValue < NetworkUtils.StringParseFloat(range.getMax()));
    }

    private void bindFoodView() {
        titleResId = R.string.data_operation_food_add;
        iconNameLayout.setVisibility(View.VISIBLE);
        if (bean.getDid() < 0) {
            levelLayout.setVisibility(View.GONE);
        }
        String urlstr = bean.getImageurl();
        if (urlstr != null) {
            // Only the path part is percent-encoded, and URLEncoder's "+" for spaces is turned
            // into "%20", which a URL path needs; the encoded part then replaces the raw one in
            // the URL.
            if (urlstr.startsWith("http://") || urlstr.startsWith("https://")) {
                // 对路径中的目录部分进行URL编码
                String path = StringUtils.materialsPath(urlstr);
                String stt = path;
                try {
                    stt = URLEncoder.encode(stt, "utf-8").replaceAll("\\+",
                            "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                urlstr = urlstr.replace(path, stt);
                VolleyNetClient
                        .getClient(context)
                        .loadImage(iconView, urlstr,
                                R.drawable.treasure_default,
                                R.drawable.treasure_default);
            } else {
                // Any other non-null value is treated as a local image path.
                iconView.setImageBitmap(ImageUtils
                        .revitionImageSize(urlstr));
            }
        } else if (StudyTypeUtils.isFoodType(type)){
            iconView.setImageResource(R.drawable.default_food);
        }

        nameView.setText(bean.getName());

        ratingBar.setRating(bean.getStarnum());
        standardView.setVisibility(View.VISIBLE);
        String _tag;
        if (standards != null && standards.size() > 0) {
            // Adds one unit name per standard so unitNames matches standards by index; if several
            // match the bean's unit the last one is selected, and if none match the index stays 0.
            for (int i = 0, len = standards.size(); i < len; i++) {
                _tag = context.getString(ENUnit
                        .getUnitById(standards.get(i).getU()).getResId());
                if (_tag.equals(unit)) {
                    selectedIndex = i;
                }
                unitNames.add(_tag);
            }
        }
    }

    private void setListeners() {
        deleteView.setOnClickListener(this);
        okView.setOnClickListener(this);
        lookDetailView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void findViews() {
        deleteView = (TextView) findViewById(R.id.tv_delete);
        okView = (TextView) findViewById(R.id.tv_ok);
        typeView = (TextView) findViewById(R.id.tv_type);
        nameView = (TextView) findViewById(R.id.tv_name);
        otherNameView = (TextView) findViewById(R.id.tv_other_name);
        lookDetailView = (TextView) findViewById(R.id.tv_look_detial);
        submitView = (TextView) findViewById(R.id.tv_submit);
        standardView = (TextView) findViewById(R.id.tv_standard);
        iconView = (RoundCornerImageView) findViewById(R.id.riv_icon);
        ratingBar = (CustomRatingBar) findViewById(R.id.rb_level);
        scalePicker = (PickerView) findViewById(R.id.mhsv_scale);
        unitPicker = (PickerView) findViewById(R.id.mhsv_unit);
        unitPicker.setmMaxTextSize(32F);
        iconNameLayout = (LinearLayout) findViewById(R.id.fl_icon_name);
        levelLayout = (LinearLayout) findViewById(R.id.ll_level);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        deleteView.setVisibility(View.VISIBLE);
    }

    private void openDetail() {
        Bundle bunder = new Bundle();
        // The detail screen is found only by the bean's did.
        bunder.putInt("did", bean.getDid());
        StudyActivityModule.getInstance(context).showActivity(23002, bunder);
    }

    /**
     * The amount goes into both value and sportTime because food and sport entries read it from
     * different fields.
     */
    private void confirmChoice() {
        bean.setUnit(unit);
        bean.setCalories(String.valueOf(calories));
        bean.setValue(amount);
        bean.setSportTime(amount);
        bean.setIsSelected(true);
        if (choiceListener != null) {
            choiceListener.onChoiceBean(bean, type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
            case R.id.tv_ok:
                confirmChoice();
                break;
            // Delete takes no action of its own; like every click here it only falls through to
            // dismiss.
            case R.id.tv_delete://删除
                break;
            case R.id.tv_look_detial://查看详情
                openDetail();
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, and the views and gson must exist before
        // loadData uses them.
        setContentView(R.layout.storage_detail);
        gson = new Gson();
        initWindow();
        findViews();
        setListeners();
        loadData();
        // Runs after loadData, so it overrides loadData's visibility settings for the standard
        // text in edit mode.
        if (editMode) {
            standardView.setVisibility(View.GONE);
        }
    }

    public void setOnChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }

}
