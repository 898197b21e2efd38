/*
 * Shows food classes in a left list and their items in a sectioned, sticky-header list on the
 * right, and offers a name search over the items. buildBeanList flattens every class into one
 * storageBeans list and records each section's exclusive end index in sectionEnds. In food mode,
 * two extra classes, common food and custom food, come first, and an "add custom food" row closes
 * the custom section. Search mode filters nonCommonBeans and regroups the hits by whether fromuser
 * is empty. The hosting TabHostActivity supplies the Handler and the already chosen foods, and
 * broadcast actions 56 and 50 add rows or re-mark selections.
 */
package com.mirelor.data.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.anim.AnimExecutor;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.adapter.StorageBeanAdapter;
import com.mirelor.data.adapter.VarietyAdapter;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyTypeUtils;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 常见食物Fragment。
 * 
 * 带搜索和扩展列表。
 */
public class FamiliarFoodFragment extends DNUFragmentBase implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, TabHostActivity.ChangeListener {
    // 没有常见食物时条目的类标记
    public static final String NO_COMMON_FOOD_CLASS = "no_common_food_class";
    // 添加自定义食物条目的类标记
    public static final String ADD_CUSRTOM = "add_custom";
    // 食物分类列表
    private List<FoodClass> foodClasses;
    // 界面和数据库数据交互Dao
    private StorageDao foodDb;
    // 按食物分类查询后存放的食物结果集
    List<StorageBean> storageBeans;
    // 搜索后食物分类用的
    private List<FoodClass> searchClasses;
    // 食物列表
    private ExpandableStickyListHeadersListView sectionList;
    // 食物列表适配器
    StorageBeanAdapter sectionAdapter;
    /**
     * Adapter for the left class list, built in initData over foodClasses; selectClass refreshes
     * it after moving the selected flag.
     */
    VarietyAdapter varietyAdapter;
    // Context
    Context context;
    // ListView 食物分类列表
    private ListView varietyList;
    // 选中item
    private int selectedClass = 0;
    // 分类列表中各类的结束下标
    private int[] sectionEnds;
    // Search bar
    private LinearLayout searchBar;
    // 取消按钮点击层
    private ImageButton cancelButton;
    // 搜索输入框
    EditText searchEdit;
    // 取消按钮
    private TextView searchCancel;
    // Activity的Handler
    private Handler handler;
    // 搜索标记
    boolean searching;
    // 调起的源
    String fromSource = "";
    // 滚动联动标记
    boolean selectionGuard;
    // Activity
    private BaseBaseActivity activity;
    // 选中项
    StorageBean selectedBean;
    // 自定义食物数
    int customFoodCount;
    // 非常见食物集合，搜索时使用
    private List<StorageBean> nonCommonBeans;
    // 当前应用上下文单例
    private AppContext appContext;

    /**
     * 找到下标
     * 
     * @param source 食物列表
     * @param did 要找的食物标记
     * @param reverse 是否从后往前找
     * @return 下标，没找到返回-1
     */
    final int findIndexByDid(List<StorageBean> source, int did, boolean reverse) {
        // 逆序标记
        if (reverse) {
            // The reverse scan returns the last row with this did and the forward scan the first,
            // so one did can resolve to two different rows when it appears twice in the list.
            for (int i = source.size() - 1; i >= 0; i--) {
                // 如果找到
                if (source.get(i).getDid() == did) {
                    // 返回下标
                    return i;
                }
            }
        } else {
            // 正序
            for (int i = 0; i < source.size(); i++) {
                // 如果找到
                if (source.get(i).getDid() == did) {
                    // 返回下标
                    return i;
                }
            }
        }
        // 没找到
        return -1;
    }

    /**
     * 收集非常见食物
     */
    final void collectNonCommonFoods() {
        // 置空
        nonCommonBeans.clear();
        // Needs buildBeanList to have run. The placeholder and add rows are never flagged as
        // common, so they land in the pool too.
        for (StorageBean bean : storageBeans) {
            // 如果为非常见食物
            if (!bean.isCommonFood()) {
                // 加入列表
                nonCommonBeans.add(bean);
            }
        }
    }

    /**
     * 滚动到当前分类
     * 
     * @param firstPosition 分类下标
     */
    void scrollToClass(int firstPosition) {
        // The guard stays false while the class is selected and the list is moved by code, and is
        // set back to true only after both steps.
        selectionGuard = false;
        selectClass(firstPosition);
        // Passes the index one below the class index to the adapter, so class 0 passes -1.
        sectionList.setSelection(sectionAdapter.getPosition(firstPosition - 1));
        selectionGuard = true;
    }

    /**
     * 初始化界面
     * 
     * @param contentView Fragment的View
     */
    private void initViews(View contentView) {
        // Must run before initData, which attaches adapters and listeners to these views.
        varietyList = (ListView) contentView.findViewById(R.id.lv_variety);
        sectionList = (ExpandableStickyListHeadersListView) contentView.findViewById(R.id.lv_subclass);
        searchBar = (LinearLayout) contentView.findViewById(R.id.search_bar);
        cancelButton = (ImageButton) contentView.findViewById(R.id.ib_cancel);
        // Stays hidden until afterTextChanged sees non-empty text.
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(this);
        searchCancel = (TextView) contentView.findViewById(R.id.tv_search_cancel);
        searchCancel.setOnClickListener(this);
        searchEdit = (EditText) contentView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * 搜索
     */
    void search(String condition, boolean isFromSoftKeyBord) {
        // 如果条件为空
        if (TextUtils.isEmpty(condition)) {
            // 就返回
            return;
        }
        // 如果从软键盘
        if (isFromSoftKeyBord) {
            // 通知Activity的Handler
            handler.sendEmptyMessage(2);
        }
        // 搜索到集合
        List<StorageBean> searchBeans = new ArrayList<StorageBean>();
        // Replaced on every search and handed to the adapter together with the hit rows and their
        // section end indices.
        searchClasses = new ArrayList<FoodClass>();
        // FromUser为空的食物数
        int selfBeans = 0;
        // Only non-common rows are scanned, so a common food is not found twice. The match is a
        // case-insensitive substring test, so "ric" matches "Rice".
        for (StorageBean bean : nonCommonBeans) {
            // 搜索
            if (bean.getName().toLowerCase().contains(condition.toLowerCase())) {
                // 加到结果集
                searchBeans.add(bean);
                // 如果FromUser为空
                if (StringUtils.isEmpty(bean.getFromuser())) {
                    // +1
                    selfBeans++;
                }
            }
        }
        // 有结果
        if (searchBeans.size() > 0) {
            // 返回结果索引
            int[] indexs;
            // 如果两种食物都有
            if (selfBeans > 0 && selfBeans < searchBeans.size()) {
                // 返回索引等于FromUser为空的食物数
                indexs = new int[] { selfBeans, searchBeans.size() };
                // 加注释1
                searchClasses.add(new FoodClass(getResources().getString(R.string.familiar_food), true));
                // 加注释2
                searchClasses.add(new FoodClass(getResources().getString(R.string.self_food), false));
            } else {
                // 只有一条索引
                indexs = new int[] { searchBeans.size() };
                // Reached when all hits are of one kind, giving a single section. For example, 4
                // hits with none having an empty fromuser give indexs {4} under the self_food
                // header. In the two-kind branch, 5 hits with 3 empty fromuser values give {3, 5}.
                if (selfBeans != 0) {
                    // 都是FromUser为空的食物
                    searchClasses.add(new FoodClass(getResources().getString(R.string.familiar_food), true));
                } else {
                    // 都是FromUser不为空的食物
                    searchClasses.add(new FoodClass(getResources().getString(R.string.self_food), true));
                }
            }
            // 显示分类列表
            sectionList.setVisibility(View.VISIBLE);
            // 替换数据参数
            sectionAdapter.setArguments(searchBeans, searchClasses, indexs, true);
        } else {
            // 分类列表隐藏
            sectionList.setVisibility(View.GONE);
            // 显示提示信息
            ToastUtils.showToast(context, R.string.no_search_result, ToastUtils.DNUSHORT);
        }
        // Sent after every search that had a non-empty condition, whether or not anything was
        // found; an empty condition returns before this line.
        handler.sendEmptyMessage(3);
    }

    /**
     * 标记Activity中已选中的食物
     */
    private void markSelectedFromStorage(List<StorageBean> tmpList) {
        // Returns early when the fragment is detached, before the TabHostActivity cast.
        if (getActivity() == null) {
            return;
        }
        // Activity中已选中的食物
        List<StorageBean> selecteds = ((TabHostActivity) getActivity()).getStorageBeans();
        // 从Activity获取列表检测
        for (StorageBean bean : selecteds) {
            // Only one row is marked per chosen food, found by the reverse scan. selectedBean is
            // left pointing at the last row that was marked.
            int index = findIndexByDid(tmpList, bean.getDid(), true);
            if (index > -1) {
                // 找到该记录
                selectedBean = tmpList.get(index);
                // 设置选中
                selectedBean.setIsSelected(true);
                // 设置单位
                selectedBean.setUnit(bean.getUnit());
                // 设置值
                selectedBean.setValue(bean.getValue());
            }
        }
        // 列表刷新
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * 同步Bean
     * 
     * @param beans 食物集合
     * @param bean 食物
     */
    void syncBean(List<StorageBean> beans, StorageBean bean) {
        // 查询记录
        int source = findIndexByDid(beans, bean.getDid(), bean.isCommonFood());
        // When the did is not in the list, nothing is copied.
        if (source > -1) {
            // 同步记录
            StorageBean tmpSource = beans.get(source);
            // Copies the selection state, value, unit, sport time and calories from the passed
            // bean onto the list row.
            tmpSource.setIsSelected(bean.isSelected());
            tmpSource.setValue(bean.getValue());
            tmpSource.setUnit(bean.getUnit());
            tmpSource.setSportTime(bean.getSportTime());
            tmpSource.setCalories(bean.getCalories());
            // 再从另一方向查找，如果是另一条记录也同步
            int othersource = findIndexByDid(beans, bean.getDid(), !bean.isCommonFood());
            // The two scans land on the same index when the did occurs only once, so that row is
            // skipped here and not written twice.
            if (othersource > -1 && source != othersource) {
                StorageBean othertmpSource = beans.get(othersource);
                othertmpSource.setIsSelected(bean.isSelected());
                othertmpSource.setValue(bean.getValue());
                othertmpSource.setUnit(bean.getUnit());
                othertmpSource.setSportTime(bean.getSportTime());
                othertmpSource.setCalories(bean.getCalories());
            }
        }
    }

    /**
     * 设置搜索模式
     * 
     * @param isSearchMode 是否是搜索 true 搜索 false 常规
     */
    private void setSearchMode(boolean isSearchMode) {
        // Search mode hides the class list and the activity's bottom bar, and shows the search
        // bar.
        varietyList.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        searchBar.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        ((TabHostActivity) getActivity()).setBottomVisible(isSearchMode ? View.GONE : View.VISIBLE);
        if (!isSearchMode) {
            // Normal mode restores the left padding and gives the adapter the full list with
            // sectionEnds again, replacing any search result.
            sectionList.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_30), 0, 0, 0);

            sectionList.setVisibility(View.VISIBLE);
            sectionAdapter.setArguments(storageBeans, foodClasses, sectionEnds, false);
            searching = false;
        } else {
            sectionList.setPadding(0, 0, 0, 0);
            // Search mode starts with an empty result list. Clearing the text also fires
            // afterTextChanged, which takes its empty branch.
            sectionList.setVisibility(View.GONE);
            searchEdit.setText("");
            cancelButton.setVisibility(View.GONE);
            // Rebuilds the search pool from the current storageBeans before any query runs.
            collectNonCommonFoods();
            searching = true;
            // Sends message 0 to the activity's Handler with the edit box as its object.
            handler.obtainMessage(0, searchEdit).sendToTarget();
        }
    }

    /**
     * 生成食物数据列表
     */
    final void buildBeanList() {
        // Keeps the same list object that initData handed to the adapter instead of creating a new
        // one.
        if (storageBeans == null) {
            storageBeans = new ArrayList<StorageBean>();
        } else {
            storageBeans.clear();
        }
        // 数据结尾
        int tail = 0;
        // tail counts the rows placed so far and becomes each section's exclusive end index.
        if (StudyTypeUtils.isFoodType(fromSource)) {
            // 如果是食物 就查询所有常见食物
            List<StorageBean> commons = foodDb.getCommonFoods();
            // 如果列表为空
            if (commons.size() == 0) {
                // 添加一个没有常见食物的条目
                StorageBean bean = new StorageBean();
                // A placeholder row tagged NO_COMMON_FOOD_CLASS keeps section 0 from being empty.
                bean.setName(getString(R.string.no_common_food));
                bean.setStorageClass(NO_COMMON_FOOD_CLASS);
                storageBeans.add(bean);
                // 末尾+1
                tail += 1;
            } else {
                // 末尾=常见食物数
                tail += commons.size();
                // 追加常见食物
                for (StorageBean commonBean : commons) {
                    // 设置常见食物标记
                    commonBean.setCommonFood(true);
                    // The common flag keeps these rows out of nonCommonBeans and sets syncBean's
                    // scan direction.
                    storageBeans.add(commonBean);
                }
            }
        }
        // 对每一类进行迭代
        for (int i = 0; i < foodClasses.size(); i++) {
            // In food mode, index 1 is the custom food class that initData inserted.
            if (i == 1 && StudyTypeUtils.isFoodType(fromSource)) {
                // 加上自定义食物
                List<StorageBean> selfs = foodDb.getALLBeansByClass("\u81ea\u5b9a\u4e49\u98df\u7269");
                // Example: with 3 common foods and an empty class 0 query, tail is 3. Two custom
                // rows make it 5, the add row goes in at index 5, and sectionEnds[1] becomes 6.
                tail += selfs.size();
                storageBeans.addAll(selfs);
                // 在自定义食物后加上添加条目
                StorageBean add = new StorageBean();
                add.setName(getString(R.string.add_custom_food));
                add.setStorageClass(ADD_CUSRTOM);
                storageBeans.add(tail, add);
                tail += 1;
                sectionEnds[1] = tail;
            } else {
                // Section i then spans from sectionEnds[i-1] up to sectionEnds[i]. For example,
                // ends {3, 6, 10} give class 2 rows 6 to 9.
                List<StorageBean> list = foodDb.getALLStroageBeanByClass(foodClasses.get(i).getName());
                // 此类的结束坐标为当前总条目数
                tail += list.size();
                // In food mode, class 0's rows are counted in tail but not appended here; that
                // section is filled by the common foods above.
                if (i != 0 || !StudyTypeUtils.isFoodType(fromSource)) {
                    // 第一类的食物条目不添加
                    storageBeans.addAll(list);
                }
                // 记录结束坐标
                sectionEnds[i] = tail;
            }
        }
    }

    /**
     * 选择一类
     * 
     * @param position 点击选中项
     */
    final void selectClass(int position) {
        // 如果不是当前选中项
        if (selectedClass != position) {
            // position indexes foodClasses directly, so it must be inside its bounds.
            FoodClass clickedClass = foodClasses.get(position);
            User user = appContext.getActiveUser();
            if (clickedClass != null && user != null) {
                // 如果选中的是自定义食物
                if (clickedClass.getName().equals(getString(R.string.custom))) {
                    if (!NetworkUtils.isNotChinese(getActivity())) {
                        // Sets the add-guide flag for the active user's sn when the custom class
                        // is chosen and NetworkUtils.isNotChinese returns false.
                        AppSettings.getInstance(appContext).setAddGuide(user.getSn(), true);
                    }
                }
            }
            // 清除当前选中项
            foodClasses.get(selectedClass).setIsSelected(false);
            // 更改下标
            selectedClass = position;
            // 设置新当前选中项
            foodClasses.get(selectedClass).setIsSelected(true);
            // 刷新分类列表
            varietyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Must exist before any search or collectNonCommonFoods call.
        nonCommonBeans = new ArrayList<StorageBean>();
        // 查询食物分类列表
        List<String> classList = foodDb.getFamiliarFoodList();
        // The two classes are inserted at 0 and 1 before sectionEnds is sized, and buildBeanList
        // depends on this order.
        if (StudyTypeUtils.isFoodType(fromSource)) {
            // 添加常见食物和自定义食物分类（非数据库原有）
            classList.add(0, getResources().getString(R.string.common_food));
            classList.add(1, getResources().getString(R.string.custom_food_en));
        }
        // 迭代分类列表生成
        foodClasses = new ArrayList<FoodClass>();
        // Every class starts unselected; the class at selectedClass, initially 0, is marked
        // selected further down.
        for (String foodClass : classList) {
            foodClasses.add(new FoodClass(foodClass, false));
        }
        // 分类条数为结束下标大小
        sectionEnds = new int[foodClasses.size()];
        // 生成食物列表
        buildBeanList();
        // 生成食物列表适配器
        sectionAdapter = new StorageBeanAdapter(context, storageBeans, foodClasses, sectionEnds, fromSource);
        // 初始化分类列表
        varietyAdapter = new VarietyAdapter(context, foodClasses, R.layout.familiar_food_variety_item);
        // 分类列表填充数据
        varietyList.setAdapter(varietyAdapter);
        // 默认选中第一个分类
        foodClasses.get(selectedClass).setIsSelected(true);

        // Gives the list an AnimExecutor backed by a new, empty WeakHashMap.
        sectionList.setAnimExecutor(new AnimExecutor(new WeakHashMap<>()));
        // 填充食物列表数据
        sectionList.setAdapter(sectionAdapter);
        // 设置分类列表Item点击监听器
        varietyList.setOnItemClickListener(new FamiliarFoodItemClickListener(this));
        // 设置分类列表滚动监听器
        varietyList.setOnScrollListener(new FamiliarFoodIdleScrollListener(this));
        // 设置食物列表触摸监听
        sectionList.setOnTouchListener(new FamiliarFoodTouchListener(this));
        // 设置食物列表滚动监听器
        sectionList.setOnScrollListener(new FamiliarFoodScrollListener(this));
        // 设置食物点击监听器
        sectionAdapter.setOnIcListener(new StorageItemClickListener(this));
        // 长按事件
        sectionAdapter.setOnLongIcListener(new StorageLongClickListener(this));
        // 设置食物操作监听器
        sectionAdapter.setOperateBeanListener(new FamiliarFoodOperateListener(this));
    }

    /**
     * Runs a search on every edit with the soft-keyboard flag off, so message 2 is not sent from
     * here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 如果输入框不为空
        if (s != null && s.length() > 0) {
            // 显示取消按钮
            cancelButton.setVisibility(View.VISIBLE);
            // 搜索
            search(s.toString(), false);
        } else {
            // 隐藏取消按钮
            cancelButton.setVisibility(View.GONE);
            // 隐藏列表
            sectionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called by TabHostActivity, which registers this listener only when fromSource is not the
     * detail page.
     */
    @Override
    public void change(boolean b) {
        setSearchMode(b);
    }

    @Override
    public void onActionReceive(int actionType, Bundle extras) {
        // The base class handles the action first; this method then reacts to actions 56 and 50.
        super.onActionReceive(actionType, extras);
        switch (actionType) {
        // Action 56 carries new rows under "storageBean", their source type under "from" and a
        // position under "position", which defaults to -1.
        case 56: {
            if (extras == null) {
                return;
            }
            ArrayList<StorageBean> arrayList = extras.getParcelableArrayList("storageBean");
            String type = extras.getString("from");
            int from = extras.getInt("position", -1);
            // A missing or empty row list changes nothing.
            if (arrayList != null && arrayList.size() > 0) {
                // 只关心食物的变化
                if (!StudyTypeUtils.isFoodType(type)) {
                    return;
                }
                // 如果position为-2，重建列表
                if (from == -2) {
                    // Position -2 rebuilds the whole list from the database instead of inserting
                    // rows.
                    buildBeanList();
                    // While searching, the pool is rebuilt and the current text searched again; an
                    // empty text makes search return at once.
                    if (searching) {
                        collectNonCommonFoods();
                        search(searchEdit.getText().toString(), false);
                        return;
                    }
                    sectionAdapter.notifyDataSetChanged();
                    return;
                }
                // 加入到整体刷新列表
                storageBeans.addAll(sectionEnds[1] - 1, arrayList);
                // 修改存放整体下标的值
                for (int i = 1; i < sectionEnds.length; i++) {
                    // Inserts the rows just before the add row that closes section 1, then shifts
                    // every end from index 1 on. For example, ends {3, 6, 10} with 2 new rows
                    // insert at index 5 and become {3, 8, 12}.
                    sectionEnds[i] += arrayList.size();
                }
                // 刷新列表信息
                sectionAdapter.notifyDataSetChanged();
            }
            break;
        }
        case 50: {
            // Action 50 re-marks the chosen foods on whichever list is showing: the search pool
            // while searching, otherwise the full list.
            markSelectedFromStorage(searching ? nonCommonBeans : storageBeans);
            break;
        }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // 判断点击对象
        switch (v.getId()) {
        // Sends message 1 with the edit box and asks the activity to reset its layout.
        case R.id.tv_search_cancel:
            handler.obtainMessage(1, searchEdit).sendToTarget();
            ((TabHostActivity) getActivity()).resetLayout();
            break;
        // Clears the query but stays in search mode, hides the results and the clear button, and
        // sends message 0.
        case R.id.ib_cancel:
            sectionList.setVisibility(View.GONE);
            searchEdit.setText("");
            cancelButton.setVisibility(View.GONE);
            handler.obtainMessage(0, searchEdit).sendToTarget();
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment的View
        View view = inflater.inflate(R.layout.fragment_familiar_food, null);
        // context, appContext and foodDb must be set before initData, which uses them to query and
        // build adapters.
        context = getActivity();
        appContext = (AppContext) context.getApplicationContext();
        // 初始化数据Dao
        foodDb = StorageDao.getInstance(context);
        // 获取参数
        Bundle extras = getArguments();
        // 没有参数时来源为详情页
        fromSource = extras != null ? extras.getString("from") : "from_food_detail";
        // 如果不是来源是Detail
        if (!fromSource.equals("from_food_detail")) {
            // 设置搜索模式切换监听
            ((TabHostActivity) getActivity()).setChangeListener(this);
            // 获取Handler
            activity = (TabHostActivity) getActivity();
            // handler, activity and customFoodCount are assigned only when fromSource is not
            // "from_food_detail".
            handler = activity.getmHandler();
            customFoodCount = ((TabHostActivity) getActivity()).getCustomFoodCount();
        }
        // 需要注册广播
        setNeedBroadcast(true);
        // 初始化界面
        initViews(view);
        // 初始化数据
        initData();
        // The view is returned with its adapters and listeners already attached by initData.
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        // Both the search key code and the IME search action are handled as the same action id.
        case KeyEvent.KEYCODE_SEARCH:
        case EditorInfo.IME_ACTION_SEARCH: {
            // 获取输入框信息
            String str = searchEdit.getText().toString().trim();
            // 如果输入框不为空
            if (!TextUtils.isEmpty(str)) {
                // Sends message 1, then searches with the soft-keyboard flag set, which also sends
                // message 2 from search.
                handler.obtainMessage(1, searchEdit).sendToTarget();
                // 搜索
                search(str, true);
            } else {
                // 显示提示信息
                ToastUtils.showToast(getActivity(), getString(R.string.input_content_to_search), ToastUtils.DNUSHORT);
            }
            // The search action is consumed even when the text is empty and only a toast is shown.
            return true;
        }
        }
        // Any other action is left for the system to handle.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-marks the chosen foods on each resume, using the list that is currently showing.
        markSelectedFromStorage(searching ? nonCommonBeans : storageBeans);
        if (searching) {
            // While searching, message 0 is sent again with the edit box.
            handler.obtainMessage(0, searchEdit).sendToTarget();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
