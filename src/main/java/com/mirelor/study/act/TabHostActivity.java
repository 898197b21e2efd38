/*
 * Hosts a tabbed picker where the user selects food, sport or drug items. The "from" extra read in
 * onCreate decides which tab fragments initViews builds and whether the bottom tips bar shows.
 * Tabs report picks through setRedNum, and beans returned from another screen arrive in
 * onActivityResult. Both paths feed the shared selectedBeans list, after which setSelectTips
 * redraws the count, calorie total and badge. searchMode and changeListener switch between the
 * search view and the selected-items view. buildSelectedModels merges the beans passed in at start
 * and turns the selection into food, sport or drug model lists.
 */
package com.mirelor.study.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.main.FamiliarFoodFragment;
import com.mirelor.data.main.SportDrugFragment;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.study.StudyTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class TabHostActivity extends BaseActivity{


    /**
     * Last list read from an activity result; it is rebroadcast to the tabs and can be null when
     * the result carries no such extra.
     */
    private ArrayList<StorageBean> returnedBeans;//onActivityResult 返回的实体

    /**
     * Every later branch reads this value. When extras are present they must carry "from", because
     * the value is dereferenced in initViews and onResume.
     */
    String source = "from_drugs_detail";//来源标识, 默认为药物详情
    /**
     * It is null without extras or when none were passed. It is merged into selectedBeans only
     * inside buildSelectedModels, so these items are not counted in the tips before that.
     */
    private ArrayList<StorageBean> initialBeans;//进入到界面已经被选的实体, 有可能是从其他界面跳过来的已选中的item
    /**
     * Created in onCreate and package-visible so the helper listeners can read it; setRedNum,
     * onActivityResult and buildSelectedModels all add to it.
     */
    ArrayList<StorageBean> selectedBeans;//已选中的实体的集合

    private FragmentTabHost tabHost;
    private TextView tipsText;//显示选中个数与总热量
    private BadgeView doneBadge;//红色数量气泡
    private String tipsLabel;//提示文字中的类别名称
    private String drugName;//药物通用名
    private RelativeLayout bottomLayout;
    private Button confirmButton;//底部确定按钮

    /**
     * Target lists for buildSelectedModels, created only by the matching branch of initViews.
     * foodList is created for the food and sport sources, sportList for the sport source, and
     * drugList for the oral drug and insulin sources.
     */
    ArrayList<ModelFood> foodList;//由选中实体生成的数据
    ArrayList<ModelSport> sportList;
    ArrayList<ModelDrug> drugList;
    /**
     * Scratch references reassigned for each bean converted in buildSelectedModels.
     */
    private ModelFood currentFood;
    private ModelSport currentSport;
    private ModelDrug currentDrug;

    private String title4 = "药物";//默认标题
    /**
     * This is an index into the tabs built in initViews. Drug sources use 0 for insulin
     * and 1 for oral drugs.
     */
    private int selectedTabIndex=0; //默认第一项
    /**
     * Starts from the "custom_food_count" extra. setRedNum adds one per newly added custom-food
     * bean and subtracts one per successful removal, and onActivityResult adds the size of a
     * returned list for food sources.
     */
    private int customFoodCount = 0;
    private AppContext appContext;
    /**
     * Set by a child screen through setChangeListener and null until then; the back key and back
     * button leave the selected view only when it is set.
     */
    ChangeListener changeListener; //父子界面切换

    /**
     * These three lists run in parallel, with entry i of each describing tab i. They must grow
     * together so the loop in initViews reads matching titles, tags and classes.
     */
    private List<Class> tabFragments = new ArrayList<Class>();//需要显示的fragment,存放对应的Fragment类
    List<String> tabTags = new ArrayList<String>();//寄存所有 TabHost 标签的标题
    List<String> tabTitles = new ArrayList<String>();//寄存所有 TabHost 显示的标题

    /**
     * Decides which right icon updateRightIcon draws.
     */
    boolean searchMode = true;//true:搜索页面;false:选中页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_drugs_lib, null);
        setContentView(v);
        appContext = (AppContext) getApplicationContext();
        // Created before onResume, which calls setSelectTips on it.
        selectedBeans = new ArrayList<StorageBean>();
        setNeedBroadcast(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 若Bundle非空，则取出activity传递过来的标题和从何处来的标识
            source = bundle.getString("from");
            // A missing "title" extra leaves title4 null rather than the field default.
            title4 = bundle.getString("title");
            // 传过来的storagebean已经被选中的元素
            initialBeans = bundle.getParcelableArrayList("storageBean");
            customFoodCount = bundle.getInt("custom_food_count", 0);
        } else {
            // 默认从药物详情过来
            source = "from_drugs_detail";
            // Without extras the title comes from resources rather than the field's literal
            // default.
            title4 = getResources().getString(R.string.drugs);
        }

        // Must follow the source assignment, since initViews branches on it.
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the title and right icon match the current source and
        // searchMode.
        refreshTitleBar();
        // The drug detail source has no bottom bar or tips label, so tips are refreshed only for
        // the add sources.
        if (!source.equals("from_drugs_detail")){
            if (selectedBeans != null) {
                setSelectTips();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the selected view is shown returns to search mode and consumes the key;
        // without a listener the key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && changeListener != null && !searchMode) {
            resetLayout();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSoftInputHidden() {

        // After the keyboard hides, focus moves onto the visible tab content frame.
        if (findViewById(R.id.fl_content).getVisibility() == View.VISIBLE) {
            findViewById(R.id.fl_content).requestFocus();
        }
    }



    /**
     * 初始化控件和标签页
     */
    private void initViews() {

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_show_select_tips);
        confirmButton = (Button) findViewById(R.id.btn_finish);
        tipsText = (TextView) findViewById(R.id.show_tips);

        tabHost = (FragmentTabHost) findViewById(R.id.fth_two);
        // The host must be set up with its content container before any addTab call below.
        tabHost.setup(appContext, getSupportFragmentManager(), R.id.fl_content);
        tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);
        if (source.equals("from_add_food")) {
            ///如果是从 饮食界面跳转过来需要指定到饮食的tab

            foodList = new ArrayList<ModelFood>();
            tipsLabel = getResources().getString(R.string.food_tips);
            bottomLayout.setVisibility(View.VISIBLE);

            tabFragments.add(FamiliarFoodFragment.class);
            tabTitles.add(getResources().getString(R.string.familiar_food));
            tabTags.add("from_add_familiar_food");

        } else if (source.equals("from_add_drug")) {
            ///如果是从 药物界面跳转过来需要指定到口服药的tab
            tipsLabel = getResources().getString(R.string.drug);
            drugList = new ArrayList<ModelDrug>();
            bottomLayout.setVisibility(View.VISIBLE);
            // Index 1 is the oral drug tab because addDrugTabs adds insulin first.
            selectedTabIndex = 1;
            addDrugTabs();
        } else if (source.equals("from_add_insulin")) {
            ///如果是从 胰岛素界面跳转过来需要指定到胰岛素的tab
            tipsLabel = getResources().getString(R.string.drug);
            drugList = new ArrayList<ModelDrug>();
            bottomLayout.setVisibility(View.VISIBLE);
            selectedTabIndex = 0;
            addDrugTabs();
        } else if (source.equals("from_add_sport")) {
            sportList = new ArrayList<ModelSport>();
            tipsLabel = getResources().getString(R.string.sport_tips);
            bottomLayout.setVisibility(View.VISIBLE);
            // The sport source creates foodList as well as sportList.
            foodList = new ArrayList<ModelFood>();

            tabFragments.add(SportDrugFragment.class);
            tabTitles.add(getResources().getString(R.string.familiar_food));
            tabTags.add("from_add_sport");
        } else if (source.equals("from_drugs_detail")) {
            // This source only adds the tabs: the bottom bar keeps its layout state, tipsLabel
            // stays null and the default index 0 opens the insulin tab.
            addDrugTabs();
        }

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // A tab's indicator is hidden when there is exactly one tab, so the single food or sport
        // tab shows no header while both drug tabs show theirs.
        for (int i = 0; i < tabFragments.size(); i++) {
            TabHost.TabSpec tabSpec = tabHost
                    .newTabSpec(tabTitles.get(i))
                    .setIndicator(
                            createTabIndicator(tabTitles.get(i), 0, tabFragments.size() == 1));
            Bundle bundle = new Bundle();
            // The tag passed under "from" tells each fragment instance which list it serves, since
            // both drug tabs use the same fragment class.
            bundle.putString("from", tabTags.get(i));
            // 添加tab到TabHost派生类当中
            tabHost.addTab(tabSpec, tabFragments.get(i), bundle);

        }
        //根据 selectedTabIndex 的值来指定默认界面
        tabHost.setCurrentTab(selectedTabIndex);

        confirmButton.setOnClickListener(new ConfirmClickListener(this));


        // Locales that NetworkUtils.isNotChinese reports get 16sp tip text.
        if (NetworkUtils.isNotChinese(this)){
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
        // Initial hint built from tipsLabel; setSelectTips restores this text when the selection
        // becomes empty.
        tipsText.setText(getString(R.string.click_food_for_record,tipsLabel));
    }


    /**
     * 生成自定义TabViewLayout。 主要实现：显示图标跟文字信息
     *
     * @param text  代表Tab页显示的文字
     * @param resid 代表Tab页显示图标的资源Id
     * @param isGone 是否隐藏
     * @return Tab页的View。
     */
    private View createTabIndicator(String text, int resid, boolean isGone) {

        // Inflated without a parent; the tab host attaches it when the tab is added.
        FrameLayout indicatorView = (FrameLayout) getLayoutInflater().inflate(R.layout.message_tab_indicator_item, null);
        TextView textView = (TextView) indicatorView.findViewById(R.id.message_tab_indicator_text);
        // A resid of 0 sets no drawable, and initViews passes 0, so tabs show text only.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resid, 0, 0);
        textView.setText(text);
        if (isGone) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
        }
        return indicatorView;
    }


    /**
     * 在已选集合中查找名称相同的实体。
     *
     * @param bean 要查找的实体
     * @return 找到的实体, 没有则为 null
     */
    private StorageBean findMatchingBean(StorageBean bean) {

        // Three match rules are checked per selected bean in order: the same name when the query
        // has no generic name, the same generic name when it has no name, or both equal. Unlike
        // addOrMergeBean, did is not compared and the first match wins. A bean with both fields
        // empty never matches.
        StorageBean selectedBean = null;
        for (StorageBean storageBean : selectedBeans) {
            if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(storageBean.getName())
                    && StringUtils.isEmpty(bean.getGeneralname())) {
                selectedBean = storageBean;
                break;
            } else if (!StringUtils.isEmpty(bean.getGeneralname()) && bean.getGeneralname().equals(storageBean.getGeneralname())
                    && StringUtils.isEmpty(bean.getName())) {
                selectedBean = storageBean;
                break;
            } else if (!StringUtils.isEmpty(bean.getGeneralname()) && bean.getGeneralname().equals(storageBean.getGeneralname())
                    && !StringUtils.isEmpty(bean.getName()) && bean.getName().equals(storageBean.getName())) {
                selectedBean = storageBean;
                break;
            }
        }
        return selectedBean;
    }

    /**
     * 复制元素的成员变量
     */
    private void copyBeanFields(boolean isFamiliar, StorageBean source, StorageBean target) {

        // Only the familiar-item fields are copied, and only when isFamiliar is true; the
        // parameter named source hides the activity field of the same name.
        if (isFamiliar) {
            target.setSportTime(source.getSportTime());
            target.setCalories(source.getCalories());
            target.setValue(source.getValue());
        }

    }
    /**
     * 把 bean 加入到已选集合, 已存在时更新其字段
     *
     * @return 是否新加入了 bean
     */
    private boolean addOrMergeBean(StorageBean bean, boolean updateFamiliar) {

        // With an empty selection the loop is skipped and the bean is appended, returning true.
        for (StorageBean sbean : selectedBeans) {
            // Non-custom beans are compared with every selected entry, using the same three name
            // rules as findMatchingBean plus an equal did.
            if (!getString(R.string.custom_food).equals(bean.getStorageClass())) {
                // 相同的item
                if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(sbean.getName())
                        && StringUtils.isEmpty(bean.getGeneralname()) && sbean.getDid() == bean.getDid()) {
                    copyBeanFields(updateFamiliar, bean, sbean);
                    return false;
                }
                if (!StringUtils.isEmpty(bean.getGeneralname()) && bean.getGeneralname().equals(sbean.getGeneralname())
                        && StringUtils.isEmpty(bean.getName()) && sbean.getDid() == bean.getDid()) {
                    copyBeanFields(updateFamiliar, bean, sbean);
                    return false;
                }
                if (!StringUtils.isEmpty(bean.getGeneralname()) && bean.getGeneralname().equals(sbean.getGeneralname())
                        && !StringUtils.isEmpty(bean.getName()) && bean.getName().equals(sbean.getName())
                        && sbean.getDid() == bean.getDid()) {
                    copyBeanFields(updateFamiliar, bean, sbean);
                    return false;
                }
                continue;
            }
            //自定义item
            if (!StringUtils.isEmpty(bean.getImageurl()) && bean.getImageurl().equals(sbean.getImageurl())) {
                if (updateFamiliar) {
                    sbean.setRemark(bean.getRemark());
                    sbean.setName(bean.getName());
                    sbean.setGlycemicIndex(bean.getGlycemicIndex());
                }
                return false;
            }
            // If an equal element already exists anywhere in the list, the passed instance
            // replaces it at the same index, keeping its position.
            if (selectedBeans.contains(bean)) {
                int index = selectedBeans.indexOf(bean);
                selectedBeans.remove(bean);
                selectedBeans.add(index, bean);
                return false;
            }
            break;
        }

        // Reached when no non-custom entry matched, or when a custom bean matched neither check on
        // the first entry.
        selectedBeans.add(bean);

        return true;
    }

    /**
     * 添加胰岛素和口服药两个TAB子项
     */
    private void addDrugTabs() {
        // Both tabs use the same fragment class and differ only by tag. Insulin is added first so
        // it sits at index 0 and oral drugs at 1, the values used for selectedTabIndex.
        tabFragments.add(SportDrugFragment.class);
        tabFragments.add(SportDrugFragment.class);

        tabTitles.add(getResources().getString(R.string.insulin));
        tabTitles.add(getResources().getString(R.string.oral_drugs));
        ///添加一个口服药和胰岛素的标签
        tabTags.add("from_add_insulin");
        tabTags.add("from_add_drug");

    }

    /**
     * 刷新标题栏。 from 在固定的集合中时清除右侧icon
     */
    private void refreshTitleBar() {
        setTitle(title4);
        setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
        // For these add sources any right icon is cleared first; the three food-related sources
        // then get the search or done icon redrawn.
        boolean isSpecialFrom = "from_add_drug".equals(source) || "from_add_food".equals(source)
                || "from_add_familiar_food".equals(source) || "from_add_custom_food".equals(source)
                || "from_add_insulin".equals(source) || "from_add_sport".equals(source);
        if (isSpecialFrom) {
            clearRightIcon();
        }
        if ("from_add_food".equals(source) || "from_add_familiar_food".equals(source) || "from_add_custom_food".equals(source)) {

            updateRightIcon();
        }
    }


    /**
     * 标题栏右侧图标及红色数字的显示
     */
    final void updateRightIcon() {

        // Search mode shows the search icon, whose listener leaves search; otherwise the done icon
        // with a badge is shown, whose listener returns to search.
        if (searchMode) {
            setRightIcon(R.string.icon_string_search, new ExitSearchClickListener(this) ,true);
        } else {
            // The badge is recreated on each call and kept so setSelectTips can update its number.
            doneBadge = setRightSmallerIconWithNumber(R.drawable.icon_string_wancheng, new ResetClickListener(this), true);
            if (selectedBeans != null && selectedBeans.size() > 0) {
                doneBadge.setText(String.valueOf(selectedBeans.size()));
            }
        }

    }

    /**
     * 记录选中的常用项
     */
    private void recordFrequentFoods() {

        for (StorageBean bean : selectedBeans) {
            // Each selected did is recorded as frequent. buildSelectedModels calls this before
            // merging initialBeans, so only items already in selectedBeans are recorded.
            StorageDao.getInstance(appContext).addFrequent(bean.getDid());
        }

    }

    /**
     * 自定义食物的数量
     */
    public int getCustomFoodCount() {
        return customFoodCount;
    }

    /**
     * 已选中的实体
     *
     * @return ArrayList<StorageBean>
     */
    public ArrayList<StorageBean> getStorageBeans() {
        // Returns the live list itself, so changes made by the caller change the selection.
        return selectedBeans;
    }


    /**
     * 处于选中页面时先恢复搜索页面, 否则返回
     */
    @Override
    public void onBackClick() {
        // Mirrors onKeyDown so the title bar back button and the hardware key behave the same.
        if (!searchMode && changeListener != null) {
            resetLayout();
        } else {
            super.onBackClick();
        }
    }

    /**
     * 恢复界面显示
     */
    public void resetLayout() {
        // Callers must ensure changeListener is set. The flag is updated before updateRightIcon so
        // the search icon is drawn.
        changeListener.change(false);
        searchMode = true;
        updateRightIcon();
    }

    /**
     * 设置底部栏可见
     */
    public void setBottomVisible(int visible) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        bottomLayout.setVisibility(visible);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 选中或取消选中 bean, 并刷新显示的数字
     *
     * @param isCustomFood true 为选中, false 为取消选中
     * @return
     */
    public boolean setRedNum(StorageBean bean, String storageClass, boolean isCustomFood) {

        // Only custom-food beans change customFoodCount. It rises only when addOrMergeBean reports
        // a new entry and falls only when remove actually found the bean, so deselecting an absent
        // bean leaves it unchanged.
        if (getResources().getString(R.string.custom_food).equals(bean.getStorageClass())) {
            if (isCustomFood) {
                if (addOrMergeBean(bean, true)) {
                    customFoodCount++;
                }

            } else {
                if (selectedBeans.remove(bean)) {
                    // 如果是 remove 成功才进入这段代码
                    customFoodCount--;

                }
            }

        } else {
            if (isCustomFood) {
                addOrMergeBean(bean, true);
            } else {
                selectedBeans.remove(bean);
            }


        }
        // Tips and badge are refreshed after every select or deselect, and true is returned in
        // every case.
        setSelectTips();

        return true;
    }

    /**
     * 更新选中的中底部的显示信息。
     */
    public void setSelectTips() {

        // An empty or null selection greys out and disables the confirm button, restores the hint
        // text and blanks the badge.
        if (selectedBeans == null || selectedBeans.size() == 0) {
            confirmButton.setBackgroundColor(getResources().getColor(R.color.RGB_A9B3BD));
            tipsText.setTextColor(getResources().getColor(R.color.RGB_A9B3BD));
            confirmButton.setClickable(false);
            tipsText.setText(getString(R.string.click_food_for_record,tipsLabel));
            if (doneBadge != null) {
                doneBadge.setText(null);
            }
        } else {
            int foodCount = selectedBeans.size();
            confirmButton.setBackgroundColor(getResources().getColor(R.color.RGB_4A8BDC));
            confirmButton.setClickable(true);
            tipsText.setTextColor(getResources().getColor(R.color.RGB_4A8BDC));

            // Drug sources show only the count; others also sum calories, so two beans with
            // calories "120" and "80" give a count of 2 and a total of 200.
            if (StudyTypeUtils.isDrugType(source)){
                tipsText.setText(String.format(getResources().getString(R.string.select_tips_2),foodCount,tipsLabel));
                // doneBadge is created only by the non-search branch of updateRightIcon, so while
                // search mode has never been left this returns before the badge update.
                if (doneBadge == null)return;
            }else {
                int calorCount = 0;
                for (StorageBean storageBean : selectedBeans) {
                    int count = NetworkUtils.StringParseInt(storageBean.getCalories());
                    calorCount += count;
                }
                tipsText.setText(String.format(getResources().getString(R.string.select_tips),
                        foodCount,tipsLabel,calorCount));
                if (doneBadge == null)return;
            }
            doneBadge.setText(String.valueOf(foodCount));
        }
    }

    /**
     * 把已选实体转换为食物、运动或药物的数据
     *
     * @param from 来源标识
     */
    void buildSelectedModels(String from) {
        recordFrequentFoods();
        //保证初始的集合与本次添加的集合是合并的
        if (initialBeans != null) {
            // An initial bean is appended only when findMatchingBean finds no selected bean with
            // the same names, so items picked again here are not listed twice.
            for (StorageBean bean : initialBeans) {
                ///找到匹配项
                StorageBean selectedBean = findMatchingBean(bean);
                if (selectedBean == null) {
                    selectedBeans.add(bean);
                }
            }
        }
        // Each bean goes to at most one list. Food sources keep type 1 items, the sport branch
        // needs the from argument to be "from_add_sport" with type 2, and drug sources keep type
        // 3. The food and drug checks read the field source, while the sport check reads the
        // argument.
        for (StorageBean selectedBean : selectedBeans) {
            String vString = selectedBean.getValue();
            if (StudyTypeUtils.isFoodType(source)){
                if (selectedBean.getType() != NetworkUtils.StringParseInt("1"))
                    continue;
                currentFood = new ModelFood();
                currentFood.setDid("" + selectedBean.getDid());
                currentFood.setName(selectedBean.getName());
                currentFood.setPic(selectedBean.getImageurl());
                currentFood.setUnit(selectedBean.getUnit());
                currentFood.setCaloric(NetworkUtils.StringParseInt(selectedBean.getCalories()));
                currentFood.setValue(NetworkUtils.StringParseFloat(vString));
                currentFood.setGlycemicIndex(selectedBean.getGlycemicIndex());
                currentFood.setRemark(selectedBean.getRemark());
                currentFood.setUid(selectedBean.getFromuser());
                // Beans of the custom-food class are marked as user-made food, all others as
                // default.
                if (getResources().getString(R.string.custom_food).equals(selectedBean.getStorageClass())) {
                    currentFood.setFromType(FromType.User);
                } else {
                    currentFood.setFromType(FromType.Default);
                }
                foodList.add(currentFood);

            }else if ("from_add_sport".equals(from) && selectedBean.getType() == NetworkUtils.StringParseInt("2")){
                //这里面是处理运动的item
                currentSport = new ModelSport();
                currentSport.setDid("" + selectedBean.getDid());
                currentSport.setName(selectedBean.getName());
                currentSport.setUid(selectedBean.getFromuser());
                currentSport.setDuration(NetworkUtils.StringParseInt(selectedBean.getSportTime()));
                currentSport.setCaloric(NetworkUtils.StringParseInt(selectedBean.getCalories()));
                // A negative did marks a user-defined sport; otherwise the from type is left as
                // ModelSport sets it.
                if (selectedBean.getDid() < 0) {

                    currentSport.setFromType(FromType.User);
                }
                sportList.add(currentSport);

            }else if (StudyTypeUtils.isDrugType(source)){
                // 剩余的是处理药的item

                if (selectedBean.getType() != NetworkUtils.StringParseInt("3"))
                    continue;

                currentDrug = new ModelDrug();
                currentDrug.setDid("" + selectedBean.getDid());
                currentDrug.setUid(selectedBean.getFromuser());
                drugName = selectedBean.getGeneralname();
                currentDrug.setName(drugName);

                // Either oral-drug class name gives ORAL_MEDICINE; any other class, including
                // null, is treated as insulin.
                if ("口服药".equals(selectedBean.getStorageClass()) || "Drugs".equals(selectedBean.getStorageClass())) {
                    currentDrug.setDrugType(DrugType.ORAL_MEDICINE);
                } else {
                    currentDrug.setDrugType(DrugType.Insulin);
                }

                if (selectedBean.getDid() < 0) {
                    currentDrug.setFromType(FromType.User);
                }

                // Every converted drug is tagged for the data side, and the bean's value string is
                // parsed as its count.
                currentDrug.setToType(ToType.To_Data);
                currentDrug.setCount(NetworkUtils.StringParseFloat(vString));
                drugList.add(currentDrug);
            }

        }

    }


    /**
     * 搜索界面与选中界面切换的回调
     */
    public interface ChangeListener {
        /**
         * 把状态值传给搜索界面.
         *
         * @param b 切换后的状态
         */
        void change(boolean b);
    }


    /**
     * 处理从药物库界面返回的item, 并广播给各个标签页
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or from any request other than 5012, are ignored and nothing is
        // broadcast.
        if (data == null) return;
        if (requestCode != 5012) return;

        returnedBeans = data.getParcelableArrayListExtra("storageBean");
        String from = data.getStringExtra("from");
        int position = data.getIntExtra("position", -1);
        if (returnedBeans != null && returnedBeans.size() > 0 && selectedBeans != null) {

            // Position -1 adds the whole returned list as selected; other positions leave
            // selectedBeans untouched here and are only passed on in the broadcast.
            if (position == -1) {
                for (StorageBean bean : returnedBeans) {
                    bean.setIsSelected(true);
                }
                // For food sources customFoodCount grows by the returned size, so three returned
                // beans raise it by 3.
                if (selectedBeans.addAll(returnedBeans) && StudyTypeUtils.isFoodType(source)) {
                    customFoodCount += returnedBeans.size();
                }

            }

            setSelectTips();
            // Food sources and oral drug results switch to tab 1, insulin results to tab 0; other
            // cases reopen the tab already stored.
            if (StudyTypeUtils.isFoodType(source) || "from_add_drug".equals(from)){
                selectedTabIndex = 1;
            }else if("from_add_insulin".equals(from)){
                selectedTabIndex = 0;
            }
            tabHost.setCurrentTab(selectedTabIndex);
        }
        // The broadcast goes out even when the returned list is null or empty, carrying the list,
        // source and position for the tabs to apply.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("storageBean", returnedBeans);
        //标识是哪个界面过来的
        bundle.putString("from",from);
        bundle.putInt("position", position);
        UIBroadcastReceiver.sendBroadcast(this, 56, bundle);
    }

}
