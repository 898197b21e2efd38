/*
 * Searches for patients by keyword and lists the results. A search starts either from the intent's
 * "searchName" extra or from the keyboard's search action. Each new search cancels any running
 * PatientSearchRequester, resets pageIndex to 0, clears patients and starts page 0. Stopping a
 * scroll with the last row visible requests the next page for lastSearchKey while hasMore holds.
 * Each requester gets searchHandler and the shared loading dialog. Tapping a row or its add button
 * may open ranking router screen 9001 with the extras "uid", "name", "isMy" and "is".
 */
package com.mirelor.doctor.patients.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.adapter.PatientSearchAdapter;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.requester.PatientSearchRequester;
import com.mirelor.rankinglist.router.RankingRouter;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

/**
 * 搜索好友主界面的实现
 * 
 */
public class DoctorSearchPatientActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, PatientSearchAdapter.OnItemAddClickListener {

    /**
     * 搜索结果列表
     */
    ListView resultList;
    /**
     * 加载框
     */
    LoadingDialog loadingDialog;
    /**
     * 搜索结果列表Adapter
     */
    PatientSearchAdapter resultAdapter;

    /**
     * 是否在滚动
     */
    private boolean isScrolling = false;
    /**
     * Created by initViews, which onCreate calls before any search, because every requester is
     * given this handler.
     */
    private Handler searchHandler;
    /**
     * AsyncTask 网络操作
     */
    private PatientSearchRequester searchTask;
    /**
     * 分页索引
     */
    private int pageIndex = 0;
    /**
     * 当前结果对应的搜索关键字，分页加载使用
     */
    private String lastSearchKey;

    private PatientDao patientDatabase;

    /**
     * 取消按钮
     */
    private TextView cancelButton;

    /**
     * 搜索输入框
     */
    private EditText searchEdit;

    private AppContext appContext;

    /**
     * Cleared before each new page-0 search. Nothing in this class adds to it.
     */
    ArrayList<ModelPatient> patients = new ArrayList<ModelPatient>();
    /**
     * When false, reaching the list bottom requests nothing. This class only ever sets it to true,
     * on each new search.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_message_search_patient);
        patientDatabase = PatientDao.getInstance(this);
        appContext = (AppContext) getApplicationContext();
        // Must run first, because it creates the adapter, loading dialog and handler that
        // searchPatients uses.
        initViews();
        Intent intent = this.getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("searchName");
            // A non-empty "searchName" fills the box, puts the cursor at its end and searches at
            // once, without the network check the keyboard path makes.
            if (!StringUtils.isEmpty(name)) {
                hasMore = true;
                searchEdit.setText(name);
                searchEdit.setSelection(name.length());
                searchPatients(name);
            }
        }

    }

    /**
     * 初始化视图和处理Handler
     */
    private void initViews() {

        hideKeyboard();

        cancelButton = (TextView) findViewById(R.id.message_cancel);
        cancelButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.message_search_friend_search);
        searchEdit.setOnEditorActionListener(this);

        resultList = (ListView) findViewById(R.id.doctor_message_patient_search_list);
        resultAdapter = new PatientSearchAdapter(DoctorSearchPatientActivity.this);
        resultAdapter.setOnItemAddClickListener(this);
        resultList = (ListView) findViewById(R.id.doctor_message_patient_search_list);
        // 绑定好友列表的Adapter
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);// 一个滚动事件处理监听结果
        // The shared instance is reused for every first-page and paging request.
        loadingDialog = LoadingDialog.getInstance();
        // 初始化searchHandler
        initHandler();
    }

    /**
     * 搜索病人
     * 
     * @param key
     *            搜索关键字
     */
    private void searchPatients(String key) {
        // 如果搜索框为空不做搜索操作
        if (key == null || key.trim().equals("")) {
            // A blank or whitespace-only key shows an error toast and leaves the current results
            // and any running request untouched.
            Toast.makeText(this, R.string.message_search_key_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 中断之前的网络请求
        if (searchTask != null) {
            // A request still running is cancelled and its dialog dismissed, so only the newest
            // requester is active. The dialog is shown again after the new request starts.
            searchTask.cancel();
            loadingDialog.dismiss();
        }

        // A new search always starts from page 0 with an empty list. lastSearchKey keeps the
        // trimmed key for paging, so "  flu " is stored as "flu".
        pageIndex = 0;
        patients.clear();
        resultAdapter.notifyDataSetChanged();

        String searchkey = key.trim();
        lastSearchKey = searchkey;
        searchTask = new PatientSearchRequester(this,
                searchHandler, loadingDialog);

        // The requester receives the trimmed key and the page index.
        searchTask.execute(searchkey, pageIndex);
        loadingDialog.show(this,
                getString(R.string.message_search_patient_loading));
    }

    /**
     * 初始化搜索检测Handler
     */
    private void initHandler() {
        searchHandler = new SearchPatientHandler(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_cancel:
                this.hideKeyboard();
                this.finish();
                break;
        }
    }

    /**
     *  关闭键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, in which case nothing is
        // hidden.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either action id triggers a search. Returning true consumes the action even when the
        // device is offline and only a toast is shown.
        if (actionId == 84 || actionId == EditorInfo.IME_ACTION_SEARCH ) {
            hasMore = true;// 当搜索框进行搜索的时候，应该加载更多为有
            if (NetworkUtils.isNetworkConnected(this)) {
                searchPatients(searchEdit.getText().toString());
            } else {
                ToastUtils.ToastMessage(this,
                        getResources().getString(R.string.network_not_connected_tips));
            }

            return true;
        }
        return false;
    }

    /**
     * 添加病人按钮操作
     *
     * @param patient 被点击的病人
     * @param position 病人在Adapter中的位置
     */
    @Override
    public void onItemAddClicked(ModelPatient patient,int position) {
        // 与病人发送消息
        Bundle bundle = new Bundle();
        // The bundle is built first. Then a user who is already a patient but not this doctor's
        // (isMy false) only gets a toast, and anyone else opens screen 9001.
        bundle.putString("uid",
                patient.getDid());
        bundle.putString("name",
                patient.getName());
        bundle.putBoolean("isMy", patient.isMy());
        bundle.putBoolean("is", patient.isPatient());
        if (patient.isPatient()) {
            //如果已经是病人，则不能继续跟之建议连接
            if(!patient.isMy()){
                ToastUtils.ToastMessage(this, R.string.patient_have_doctor);
                return;
            }
        }
        RankingRouter.getInstance(this).showActivity(
                9001,
                bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 弹出好友信息
        ModelPatient patient = (ModelPatient) resultAdapter.getItem(position);
        // Nothing opens when there is no active user, or when the tapped user already has a local
        // row for the active user. Otherwise screen 9001 opens with the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("uid", patient.getDid());
        bundle.putString("name", patient.getName());
        bundle.putBoolean("isMy", patient.isMy());
        bundle.putBoolean("is", patient.isPatient());

        User user = appContext.getActiveUser();
        if(user != null) {
            if (patientDatabase.queryPatient(user.getSn(),
                    patient.getDid()) != null) {
                return;
            }
            if (patientDatabase.queryPatient(user.getSn(),
                    patient.getDid()) == null) {
                // 与病人发送消息
                RankingRouter.getInstance(this).showActivity(
                        9001,
                        bundle);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging needs all of these at once: scrolling has stopped, the last row is visible and
        // hasMore is true. For example, with 20 rows, a last visible position of 19 equals
        // getCount() - 1, so page pageIndex + 1 is requested for lastSearchKey rather than the
        // box's current text.
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 设置正在滚动标志为false
                isScrolling = false;
                // 判断是否滚动到当前页最后一行
                if (resultList.getLastVisiblePosition() == (resultList
                        .getCount() - 1)) {
                    if(hasMore){//有下一页，才请求
                        if (NetworkUtils.isNetworkConnected(this)) {
                            // 搜索列表下移，增加数据，处理分页加载
                            String key = lastSearchKey;
                            // 如果搜索框为空不做搜索操作
                            if (key == null || key.trim().equals("")) {
                                Toast.makeText(this, R.string.message_search_key_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 中断之前的网络请求
                            if (searchTask != null) {
                                searchTask.cancel();
                                loadingDialog.dismiss();
                            }

                            // Incremented before the request starts, so the requester receives the
                            // next page index.
                            pageIndex++;

                            String searchkey = key.trim();
                            searchTask = new PatientSearchRequester(this, searchHandler, loadingDialog);

                            searchTask.execute(searchkey, pageIndex);
                            loadingDialog.show(this,getString(R.string.message_search_patient_loading));
                        } else {
                            ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
                        }
                    }
                }
                if (resultList.getFirstVisiblePosition() == 0) {
                    // 判断滚动到顶部
                }
                break;
            // 当手指拖动屏幕时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 设置正在滚动标志为true
                isScrolling = true;
                break;
            // 当用户由于之前划动屏幕并抬起手指，屏幕在惯性滑动中。
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // 设置正在滚动标志为false
                isScrolling = false;
                break;
        }
    }

}
