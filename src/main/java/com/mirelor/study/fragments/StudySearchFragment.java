/*
 * Runs a food-name search against the local StorageDao. Each text change searches silently, while
 * the keyboard search action also sends messages to the host activity's handler and toasts when
 * nothing is found. Matches become SearchBean rows for SearchResultAdapter, and tapping one opens
 * a detail screen through StudyActivityModule with the food's did. The host must be a
 * BaseBaseActivity supplying the handler; when from is from_food_detail, also the default, it must
 * be a StudyFoodLibActivity, whose init(0) the cancel text calls.
 */
package com.mirelor.study.fragments;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.adapter.SearchResultAdapter;
import com.mirelor.study.act.StudyFoodLibActivity;
import com.mirelor.study.bean.SearchBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 显示搜索主界面
 * 
 */
public class StudySearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private Activity activity = null;
    private StorageDao storage = null;

    /**
     * 搜索关键条输入框
     */
    private EditText searchInput = null;
    /**
     * 清除按钮,与"取消"不同,只清除搜索输入框
     */
    private ImageButton cancelButton = null;
    /** 取消按钮，退出搜索主界面 */
    private TextView cancelText = null;

    /** 搜索结果列表 */
    private PullToRefreshListView resultList = null;
    /** 搜索结果列表适配器 */
    private SearchResultAdapter resultAdapter = null;
    /** 显示的条目,SearchBean包括通用对象类,和广告等对象 */
    private ArrayList<SearchBean> classItems = new ArrayList<SearchBean>();
    /** 显示分类列表区 */
    private LinearLayout classesLayout = null;
    /** 搜索结果列表 */
    private ArrayList<StorageBean> searchBeans = null;

    /** 列表共有的数据 */
    private ArrayList<StorageBean> beans = null;
    private String from;
    private BaseBaseActivity baseActivity;
    private Handler handler;
    /**
     * Set only when from is from_food_detail; otherwise the cancel text does nothing.
     */
    private StudyFoodLibActivity foodLibActivity; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        storage = StorageDao.getInstance(activity);
        beans = new ArrayList<StorageBean>();
        searchBeans = new ArrayList<StorageBean>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
        } else {
            from = "from_food_detail";
        }
        baseActivity = (BaseBaseActivity)getActivity();
        // Messages 0 to 3 sent from this class go to this handler, and the host activity decides
        // what they do.
        handler = baseActivity.getmHandler();
        if (from.equals("from_food_detail")) {
            // The cast throws ClassCastException if the host is not a StudyFoodLibActivity.
            foodLibActivity  = (StudyFoodLibActivity)baseActivity;
        }
    }

    /**
     * 清除搜索结果数据
     */
    private void clearResults() {
        // Recreates either list if null, so both exist and are empty afterwards.
        if (classItems == null) {
            classItems = new ArrayList<SearchBean>();
        }
        classItems.clear();
        if (searchBeans == null) {
            searchBeans = new ArrayList<StorageBean>();
        }
        searchBeans.clear();

    }

    /**
     * 初始化View
     * 
     * @param view
     */
    private void initViews(View view) {
        cancelButton = (ImageButton) view.findViewById(R.id.ib_cancel);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(this);

        cancelText = (TextView) view.findViewById(R.id.tv_search_cancel);
        cancelText.setOnClickListener(this);

        searchInput = (EditText) view.findViewById(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        resultList = (PullToRefreshListView) view.findViewById(R.id.lv_show_result);
        // Results form one flat list, so pulling is off; the list stays hidden until a search
        // shows it.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultList.setVisibility(View.GONE);
        classesLayout = (LinearLayout) view.findViewById(R.id.ll_show_classes);
        // The adapter starts with a null list; onItemClick checks for null before indexing.
        resultAdapter = new SearchResultAdapter(activity, null);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);

        classesLayout.setVisibility(View.GONE);
        searchInput.setHint(getString(R.string.input_food_name));
    }

    /**
     * 搜索
     * 
     * @param keyword
     */
    private void search(String keyword , boolean isAfterTextChange) {
        cancelButton.setVisibility(View.VISIBLE);
        clearResults();
        if(!isAfterTextChange) {
            handler.sendEmptyMessage(2);
        }
        // Searches with type "1", the same type given to every SearchBean built below.
        searchBeans = storage.getBeansByKey(keyword,"1");
        // With no match in food-detail mode the adapter gets the just-cleared classItems, showing
        // an empty list; in any other mode the result list is shown even when nothing matched.
        if(from.equals("from_food_detail") && (searchBeans == null || searchBeans.size() == 0)) {
            resultAdapter.setmListAndKey(classItems,null);
            if(!isAfterTextChange)ToastUtils.showToast(activity, getString(R.string.no_search_result), ToastUtils.DNUSHORT);
        } else {
            classesLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // 组装搜索结果类别项
            buildClassItems(searchBeans);
            // 渲染搜索结果
            resultAdapter.setmListAndKey(classItems, keyword);
        }
        if(!isAfterTextChange)handler.sendEmptyMessage(3);
    }

    /**
     * 根据搜索结果,组装结果处理
     */
    private void buildClassItems(ArrayList<StorageBean> searchBeans) {
        if (searchBeans != null && searchBeans.size() > 0) {
            if (classItems == null) {
                classItems = new ArrayList<SearchBean>();
            }
            classItems.clear();
            for (StorageBean tempBean : searchBeans) {
                // Both numeric constructor arguments are 1, the values onItemClick checks through
                // getSearchShowType and getType before opening a detail.
                SearchBean searchBean = new SearchBean(tempBean.getName(), 1, Integer.parseInt("1"), tempBean.getDid());
                classItems.add(searchBean);
            }
        }
    }

    /*********************************************************************************************
     * 
     * interface Function
     * 
     ********************************************************************************************/
    
    @Override
    public void afterTextChanged(Editable s) {
        // 获取EditText的文字并去掉首尾空格
        if (!TextUtils.isEmpty(s)) {
            String keyword = searchInput.getText().toString().trim();
            search(keyword, true);
        } else {
            resetSearch(false, false);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.study_search_main, null);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_cancel:
                // setText("") in resetSearch also fires afterTextChanged, which resets again with
                // the clear button hidden.
                resetSearch(true, false);
                break;
            case R.id.tv_search_cancel:
                // Acts only with a food-library host: sends message 1, then asks the activity to
                // init(0).
                if (foodLibActivity != null) {
                    handler.obtainMessage(1).sendToTarget();
                    foodLibActivity.init(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 重置界面<br>
     * 包括清除搜索数据、隐藏搜索结果列表、清除输入框、设置清除按钮的显示状态
     * 
     * @param clearInput 是否清空输入框
     * @param showClassOrButton 是否显示清除按钮
     */
    public void resetSearch(boolean clearInput, boolean showClassOrButton) {
        clearResults();
        resultList.setVisibility(View.GONE);
        if (clearInput) {
            searchInput.setText("");
        }

        // resetSearch leaves classesLayout untouched; only the result list and clear button
        // change.
        cancelButton.setVisibility(showClassOrButton ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Either the IME search action or the search key code triggers a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_SEARCH) {
            String keyword = searchInput.getText().toString().trim();
            // Empty or whitespace-only input only shows a toast; both paths return true to consume
            // the action.
            if (!TextUtils.isEmpty(keyword)) {
                handler.obtainMessage(1).sendToTarget();
                // 搜索
                search(keyword, false);
                return true;
            } else {
                ToastUtils.showToast(activity, getString(R.string.input_content_to_search), ToastUtils.DNUSHORT);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<SearchBean> list = resultAdapter.getmList();
        // The row id is used as the index and checked against the adapter list's size first.
        if (list != null && list.size() > (int) l) {
            SearchBean searchBean = list.get((int) l);
            if (searchBean.getSearchShowType() == 1) {
                // 点击数据项---这里是要过滤掉暂不支持的数据项类别
                int collect_type = searchBean.getType();
                if (collect_type == Integer.parseInt("1")) {
                    Bundle bundle = new Bundle();
                    // Looks the bean up by the row's did and passes its did under "did"; 23002 is
                    // handed unchanged to StudyActivityModule.
                    StorageBean storageBean = storage.getBeanById(searchBean.getDid());
                    bundle.putInt("did" , storageBean.getDid());
                    StudyActivityModule.getInstance(activity).showActivity(23002, bundle);
                }
            }
        }
    }

    @Override
    public void onRestoreUI() {
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the input field is sent to the host handler as the obj of message 0.
        handler.obtainMessage(0,searchInput).sendToTarget();
    }
}
