/*
 * Shows a doctor's patients and pending patient applications in a pull-to-refresh list, with local
 * search, two sort orders and a footer of totals. On each resume it reads the whole list from the
 * local PatientDao in pages of 50, applies the user's stored sort order and clears the search box,
 * which also resorts the list. Broadcast actions arriving in onActionReceive reload, insert,
 * remove or replace patients and refresh the list. Sync events, a NearDataRequester and
 * PatientActionRequester tasks do the network work and report back through the shared handler. The
 * patients list is the shared state: search, sorting and paging read or replace it, and applyList
 * pushes it back into the adapter.
 */
package com.mirelor.doctor.patients.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.RoundImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.adapter.PatientListAdapter;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.doctor.patients.requester.NearDataRequester;
import com.mirelor.doctor.patients.requester.PatientActionRequester;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 医生消息的患者列表Fragment
 *
 */
public class DoctorPatientsListFragment extends DNUFragmentBase implements
        TextWatcher ,
        View.OnClickListener ,
        AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener ,
        PatientListAdapter.OnAgreeClickListener ,
        PatientListAdapter.OnPatientDataClickListener,
        PullToRefreshBase.OnRefreshListener2
{

    public static final int MESSAGE_PATIENT_INDEX = 1;
    private static final String ORDER_BY_LETTE = "order_by_letter";
    /**
     * Default sort order written for a user in reloadOnResume when none is stored; other methods
     * compare orderWay with the same literal text, so the two must stay equal.
     */
    private static final String ORDER_BY_NUM = "order_by_num";
    /**
     * Message posted to the handler 500 ms after loadPatientsFromDb finishes reading the database.
     */
    private static final int REFRESH_SCROLL = 0x1e02;
    /**
     * 数据刷新停止消息
     */
    private static final int REFRESH_STOP = 10000;

    /** fragment的名称 */
    private final String tag = "DoctorPatientsListFragment";

    /**
     * Placeholder shown instead of defaultLayout when the doctor is unauthorized or has no
     * patients; each place that changes one of the two layouts also changes the other.
     */
    private LinearLayout noConsultationLayout;
    private LinearLayout defaultLayout;
    /**
     * 分页查询的起始位置
     */
    private int patientOffset;
    /**
     * 是否还能继续分页加载
     */
    private boolean hasMore;
    /**
     * Serial number of the active user, refreshed by loadPatientsFromDb before paging;
     * reloadOnResume uses a local variable of the same name instead.
     */
    private String userSn;
    /**
     * 当前排序方式对应的图标
     */
    int orderIcon;
    /**
     * 排序方式
     */
    String orderWay;
    /**
     * Set by updateAuthView and read by updateCountView to choose between the unauthorized and the
     * no-patient placeholder text.
     */
    private DoctorAuthenticationInfoBean doctorAuthInfo;
    /**
     * 按下搜索键时的关键字
     */
    private String submittedKeyword;
    /**
     * 输入框中的关键字
     */
    private String typedKeyword;

    /**
     * 患者data-拉取器
     */
    NearDataRequester patientDataRequester;
    /**
     * The hosting activity, cast in initData; it receives the application badge count and the
     * current tab index.
     */
    private DoctorMainActivity mMainActivity;
    /**
     * 数据列表
     */
    PatientListAdapter patientAdapter;
    /**
     * Created by createHandler before initData, because NearDataRequester and each
     * PatientActionRequester are given this handler when they are built.
     */
    Handler handler;
    /**
     * 患者存储 数据库操作基类
     */
    PatientDao patientDao;
    AppContext appContext;
    /**
     * Shown until the first non-empty load; loadPatientsFromDb and action 26 hide it and reveal
     * the list.
     */
    private View progressBar;
    PullToRefreshListView patientListView;
    /**联系人列表的统计信息*/
    private TextView totalText;
    /**输入框*/
    private EditText searchEdit;
    /**取消按钮*/
    private TextView cancelButton;
    /**未找到*/
    private TextView emptyText;
    /**添加联系人或者群*/
    private TextView addButton;
    private TextView contentText;
    private ImageView defaultIcon;
    private AccountResolver authDao;
    /**
     * Set by setupTitleBar; unlike doctorAuthInfo, it decides whether the add and sort buttons
     * appear in the title bar.
     */
    private DoctorAuthenticationInfoBean authInfoBean;
    /**
     * Created lazily and shared by startProcessTask and onAgreeClicked; onItemClick does not open
     * the agree dialog while it is showing.
     */
    private LoadingDialog progressDialog;
    /**
     * Both startProcessTask and onAgreeClicked cancel and drop the previous request before they
     * create a new one.
     */
    private PatientActionRequester mHandleTask;
    /**
     * Filled from the position extra in onActivityResult.
     */
    int scrollPosition;
    int lastScrollState;
    /**
     * loadPatientsFromDb resets this to 0 and sets patientCount to the loaded size just before it
     * posts REFRESH_SCROLL.
     */
    int refreshIndex;
    int patientCount;
    /**
     * Main list of loaded patients. Several methods replace the instance instead of changing it,
     * and applyList hands the current instance to the adapter.
     */
    ArrayList<ModelPatient> patients = new ArrayList<>();

    /**
     * 是否允许点击
     */
    private boolean clickEnabled = true;

    private List<Integer> pendingIds = new ArrayList<Integer>();

    /**
     * 每次页面查询处理数据条数
     */
    private final int pageSize = 50;

    private int selectedIndex =  -1;
    /**
     * 搜索结果是否只是部分匹配
     */
    private boolean searchHasPartialMatch = false;
    /**
     * 搜索结果
     */
    private ArrayList<ModelPatient> searchResults = new ArrayList<>();

    /**
     * 按姓名、备注及其拼音在已加载的患者中查找
     */
    private ArrayList<ModelPatient> searchPatients(String keyword) {
        // Matches on remarks or their spelling and on the name or its spelling, each by substring
        // or case-insensitive substring; a patient that matches both is added once.
        ArrayList<ModelPatient> list = new ArrayList<>();
        if (patients.size() > 0) {
            for (ModelPatient patient : patients) {
                // A null entry ends the scan and returns only the matches collected before it.
                if (patient == null) {
                    return list;
                }
                String name = patient.getName();
                String spell = patient.getSpell();
                String remarks = patient.getRemarks();
                String remarkSpell = patient.getRemarkSpell();
                // The remark branch needs both remarks and remarkSpell; a patient without remarks
                // can still match by name below.
                if (!TextUtils.isEmpty(remarks) && remarks != null && remarkSpell != null && (remarks.contains(keyword)
                        || remarks.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))
                        || remarkSpell.contains(keyword))) {
                    if (!list.contains(patient)) {
                        list.add(patient);
                    }
                    // Every matching patient overwrites searchHasPartialMatch, so after the loop
                    // it reflects the last match: false when the field equals the keyword, true
                    // when it only contains it. For the keyword "li", the name "Li" gives false
                    // and "Lily" gives true.
                    if (!remarks.equals(keyword) && !remarks.toLowerCase(Locale.CHINESE).equals(keyword.toLowerCase(Locale.CHINESE))
                            && !remarkSpell.equals(keyword)) {
                        searchHasPartialMatch = true;
                    } else {
                        searchHasPartialMatch = false;
                    }
                }
                // Checked after the remark branch, so when a patient matches on both, the name
                // result decides the flag.
                if (name != null && spell != null && (name.contains(keyword)
                        || name.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) || spell.contains(keyword))) {
                    if (!list.contains(patient)) {
                        list.add(patient);
                    }
                    if (!name.equals(keyword) && !name.toLowerCase(Locale.CHINESE).equals(keyword.toLowerCase(Locale.CHINESE))
                            && !spell.equals(keyword)) {
                        searchHasPartialMatch = true;
                        continue;
                    }
                    searchHasPartialMatch = false;
                }
            }
        }
        return list;
    }

    /**
     * 修改授权视图
     */
    private void updateAuthView() {
        // Reset first so that an absent active user or record counts as authorized; only a stored
        // record that is not confirmed shows the unauthorized placeholder.
        doctorAuthInfo = null;
        User activeUser = appContext.getActiveUser();
        if (activeUser != null) {
            doctorAuthInfo = authDao.queryDoctorAuthenticationInfoBySn(activeUser.getSn());
        }
        if (doctorAuthInfo != null && !doctorAuthInfo.isConfirmation()) {
            defaultLayout.setVisibility(View.GONE);
            noConsultationLayout.setVisibility(View.VISIBLE);
            contentText.setText(R.string.default_unauthorized);
            defaultIcon.setImageResource(R.drawable.default_unauthorized);
            return;
        }
        defaultLayout.setVisibility(View.VISIBLE);
        noConsultationLayout.setVisibility(View.GONE);
    }

    /**
     * 排序方法的设置
     *
     * @param orderImage
     *            排序方式对应的图标
     */
    final void applyOrder(int orderImage) {
        // Picks the sort from the icon resource shown in the title bar; any other value leaves the
        // list as it is. Neither sort asks for new network data.
        if (orderImage == R.drawable.order_by_num) {
            sortByNum(false);
        }
        if (orderImage == R.drawable.order_by_letter) {
            sortByLetter(false);
        }
    }

    /**
     * 关闭对话框并执行对患者的操作
     */
    final void startProcessTask(Dialog dialog, String action, String did) {
        // The action name and the patient did are passed on to PatientActionRequester.execute; the
        // requester also gets the handler and the progress dialog.
        dialog.dismiss();
        if (progressDialog == null) {
            progressDialog = LoadingDialog.getInstance();
        }
        Log.i("dev", "execute ok button");
        progressDialog.show(getActivity(), getResources().getString(R.string.message_friend_processing));
        // Only one PatientActionRequester runs at a time. A running one is cancelled before a new one
        // starts with the same progress dialog.
        if (mHandleTask != null) {
            mHandleTask.cancel();
            mHandleTask = null;
        }
        mHandleTask = new PatientActionRequester(getActivity(), handler, progressDialog);
        mHandleTask.execute(action, did);
    }

    /**
     * fragment 初始化控件
     *
     * @param view
     */
    private void initViews(View view)
    {
        // Only looks up views; onCreateView attaches listeners right after, in initListeners.
        // totalText is inflated on its own because setupListView adds it as the list footer.
        patientListView = (PullToRefreshListView) view
                .findViewById(R.id.doctor_message_patients_list);

        noConsultationLayout = (LinearLayout) view.findViewById(R.id.ll_no_consultation);
        contentText = (TextView) view.findViewById(R.id.content);
        defaultIcon = (ImageView) view.findViewById(R.id.default_icon);
        defaultLayout = (LinearLayout) view.findViewById(R.id.defaultUI);

        progressBar = view.findViewById(R.id.progressBar);

        // 输入框
        searchEdit = (EditText) view
                .findViewById(R.id.doctor_message_patients_search_edit);

        // 取消按钮
        cancelButton = (TextView) view
                .findViewById(R.id.doctor_message_patients_cancel);

        //未找到文本
        emptyText = (TextView) view
                .findViewById(R.id.doctor_message_patients_list_empty);
        // 添加联系人或群
        addButton = (TextView) view
                .findViewById(R.id.doctor_message_patients_to_add);

        // 联系人列表的统计信息
        totalText = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.doctor_patient_list_bottom, null);

    }

    /**
     * 显示好友申请处理对话框
     */
    private void showAgreeDialog(ModelPatient patient) {
        // Confirmation dialog for a patient not yet accepted: shows the avatar loaded by did, the
        // name and the extra text. The left button refuses and the right one applies, each through
        // a listener that holds this fragment, the dialog and the patient.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.message_friend_agree_dialog);
        RoundImageView imageView = (RoundImageView) dialog.findViewById(R.id.message_friend_agree_dialog_image);
        VolleyNetClient.getClient(appContext)
                .loadImage(imageView, MessageUrls.getBaseHeadUrl(patient.getDid()));
        ((TextView) dialog.findViewById(R.id.message_friend_agree_dialog_name)).setText(patient.getName());
        ((EditText) dialog.findViewById(R.id.message_friend_agree_dialog_edit)).setText(patient.getExtra());
        ((Button) dialog.findViewById(R.id.message_info_dialog_left))
                .setOnClickListener(new RefusePatientClickListener(this, dialog, patient));
        ((Button) dialog.findViewById(R.id.message_info_dialog_right))
                .setOnClickListener(new ApplyPatientClickListener(this, dialog, patient));
        dialog.show();
        // The window is sized after show(), to the screen width minus 100 pixels, with a height
        // that fits the content.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(getActivity()) - 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 根据数据量设置刷新模式
     */
    private void updateRefreshMode(ArrayList<ModelPatient> list) {
        PullToRefreshListView listView;
        PullToRefreshBase.Mode mode;
        // With at most 50 loaded patients the list can be pulled both ways and hasMore stays true.
        // Above 50 only pull-down is allowed and hasMore is cleared, so onPullUpToRefresh stops
        // paging. For example, 30 patients give BOTH and 120 give PULL_FROM_START.
        if (list.size() <= 50) {
            hasMore = true;
            listView = patientListView;
            mode = PullToRefreshBase.Mode.BOTH;
        } else {
            hasMore = false;
            listView = patientListView;
            mode = PullToRefreshBase.Mode.PULL_FROM_START;
        }
        listView.setMode(mode);
    }

    /**
     * 刷新列表
     * @param hasBadge true时同时更新统计信息
     */
    final void refreshList(boolean hasBadge) {
        patientAdapter.notifyDataSetChanged();
        // updateCountView also recounts pending applications and pushes the badge to the main
        // activity.
        if(hasBadge){
        updateCountView();
        }
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Each helper is created only when absent, so a recreated view reuses it; the adapter is
        // rebuilt every time because it is attached to the list view inflated in this pass.
        if(appContext == null)
        {
            appContext = (AppContext) getActivity().getApplicationContext();
        }

        if(patientDao == null)
        {
            patientDao = PatientDao.getInstance(getActivity());
        }

        if(patientDataRequester == null)
        {
            patientDataRequester = new NearDataRequester(getActivity(), handler);
        }

        if(authDao == null)
        {
        authDao = AccountResolver.getInstance(getActivity());
        }

        // Assumes the host is a DoctorMainActivity; otherwise the cast throws ClassCastException.
        mMainActivity = (DoctorMainActivity) getActivity();

        patientAdapter = new PatientListAdapter(getActivity());
        patientAdapter.setOnPatientDataClickListener(this);
        patientAdapter.setOnFriendAgreeClickListener(this);
        patientListView.setAdapter(patientAdapter);
    }

    /**
     * Static forwarder to sortByLetter for code outside this class; access$6600 and access$7000 do
     * the same for refreshList and applyOrder.
     */
    static void access$6000(DoctorPatientsListFragment fragment, boolean requestData) {
        fragment.sortByLetter(requestData);
    }

    /**
     * 统计待处理的好友申请并更新角标
     */
    private void updateBadge(ArrayList<ModelPatient> list) {
        // Counts entries not yet accepted as patients, sets the main activity to index 1 and shows
        // that count as the badge. A null list skips the badge, but the adapter is still notified.
        if (list != null) {
            int applyCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isPatient()) {
                    applyCount++;
                }
            }
            mMainActivity.setCurrentFragmentIndex(1);
            mMainActivity.setBadgeCount(applyCount);
        }
        patientAdapter.notifyDataSetChanged();
    }

    /**
     * 按备注或姓名的首字母排序
     */
    @SuppressWarnings("unchecked")
    final void sortByLetter(boolean requestData) {
        // A non-empty search result replaces patients with a copy of it, so sorting during a
        // search orders only the matches.
        if (searchResults != null && searchResults.size() > 0) {
            patients = (ArrayList<ModelPatient>) searchResults.clone();
        }
        // Sorting works on a copy, so the positions stored in the keys stay tied to source while
        // patients is rebuilt.
        ArrayList<ModelPatient> source = (ArrayList<ModelPatient>) patients.clone();
        ArrayList<ModelPatient> sorted = new ArrayList<>();
        String[] keys = new String[source.size()];
        int index = 0;
        // 排序键末尾带上原始位置，排序后据此取回患者
        for (int i = 0; i < source.size(); i++) {
            // Remarks win over the name, and "******" plus the position is appended; for example,
            // the fourth patient named Zhang gets "Zhang******3".
            if (!TextUtils.isEmpty(source.get(i).getRemarks())) {
                keys[i] = source.get(i).getRemarks() + "******" + i;
            } else {
                keys[i] = source.get(i).getName() + "******" + i;
            }
        }
        // 汉字开头的键前面加上拼音首字母
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key.length() == 0) {
                return;
            }
            // A key whose first character lies in the CJK range U+4E00–U+9FA5 gets the first
            // character of StringUtils.getPinYin and a ten-ampersand marker in front, so Chinese
            // and Latin names interleave by initial under the Chinese collator.
            if (key.substring(0, 1).matches("[\\u4e00-\\u9fa5]+")) {
                keys[i] = StringUtils.getPinYin(key).substring(0, 1) + "&&&&&&&&&&" + key;
            }
        }
        Arrays.sort(keys, Collator.getInstance(Locale.CHINA));
        for (; index < keys.length; index++) {
            String key = keys[index];
            // A marker at index 1 means a one-character prefix was added, and the split drops it.
            // The original position is read after the last '*', which still works if a remark
            // itself contains '*', because the suffix always comes last.
            if (key.contains("&&&&&&&&&&") && key.indexOf("&&&&&&&&&&") == 1) {
                keys[index] = key.split("&&&&&&&&&&")[1];
            }
            sorted.add(source.get(Integer.parseInt(keys[index].substring(keys[index].lastIndexOf("*") + 1))));
        }
        // applyList then hands the sorted list to the adapter and, when requestData is true, asks
        // for fresh data.
        patients.clear();
        patients = (ArrayList<ModelPatient>) sorted.clone();
        applyList(requestData);
    }

    /**
     * fragment 设置点击事件监听
     */
    private void initListeners()
    {
        // 取消事件
        cancelButton.setOnClickListener(this);
        // 跳转到搜索患者界面
        addButton.setOnClickListener(this);

        // setupSearch leaves the box disabled until patients are loaded.
        setupSearch();
        setupListView();
    }

    /**
     * 按数量排序
     */
    final void sortByNum(boolean requestData) {
        // Unlike sortByLetter, this shares the searchResults instance instead of copying it, so
        // the sort also reorders searchResults; PatientNumComparator decides the order.
        if (searchResults != null && searchResults.size() > 0) {
            patients = searchResults;
        }
        Collections.sort(patients, new PatientNumComparator(this));
        applyList(requestData);
    }

    /**
     * fragment 列表的初始化
     */
    private void setupListView()
    {
        // 总数显示的页面
        patientListView.getRefreshableView().addFooterView(totalText);
        // setOnRefreshListener方法用于注册一个监听
        patientListView.setOnRefreshListener(this);
        // setMode方法用于定义上拉刷新和下拉刷新的工作模式
        patientListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 列表每一项的点击事件
        patientListView.setOnItemClickListener(this);
        // 设置滑动事件
        patientListView.setOnScrollListener(new PatientListScrollListener(this));

    }

    static void access$6600(DoctorPatientsListFragment fragment, boolean hasBadge) {
        fragment.refreshList(hasBadge);
    }

    /**
     * 将患者数据设置到列表
     *
     * @param requestData
     *            是否重新请求患者数据
     */
    final void applyList(boolean requestData) {
        // Resets the adapter to the current patients instance and turns search mode off;
        // refreshList(true) notifies again and rebuilds the totals footer and badge.
        patientAdapter.setList(patients);
        patientAdapter.setSearch(false);
        patientAdapter.notifyDataSetChanged();
        refreshList(true);

        // Within this class only the action 26 path passes true; resume, reset and the sort button
        // pass false.
        if (requestData) {
            patientDataRequester.requestData(patients);
        }
    }

    /**
     * fragment 搜索输入设置
     */
    private void setupSearch()
    {

        // 设置输入框不可编辑
        searchEdit.setEnabled(false);
        // The box starts disabled; loadPatientsFromDb or action 26 enables it once patients exist.
        // Each keystroke goes to onTextChanged and the search key to onEditorAction.
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
    }

    /**
     * 当返回到该界面时，界面数据更新
     */
    private void reloadOnResume()
    {
        // Reads the user's stored sort order and writes order_by_num when none is stored. Then it
        // rebuilds the title bar, the data and the search state, in that order, so resetSearch
        // sorts the freshly loaded list.
        String userSn = appContext.getActiveUser().getSn();
        orderWay = AppSettings.getInstance(getActivity().getApplicationContext())
                .getOrderWay(userSn);
        if (StringUtils.isEmpty(orderWay))
        {
            orderWay = ORDER_BY_NUM;
            AppSettings.getInstance(getActivity().getApplicationContext())
                    .setOrderWay(userSn, orderWay);
        }
        // Re-enables patient data clicks, which onPatientDataClick and onStop disable.
        clickEnabled = true;
        setupTitleBar();
        loadPatientsFromDb();
        resetSearch();
    }

    static void access$7000(DoctorPatientsListFragment fragment, int orderImage) {
        fragment.applyOrder(orderImage);
    }

    /**
     * 从数据库分页读取全部患者
     */
    private void loadPatientsFromDb() {
        // Reads all patients in pages of 50, advancing patientOffset until a page comes back null
        // or empty. With 120 rows the pages hold 50, 50 and 20, then an empty page ends the loop
        // with patientOffset at 150.
        if (appContext.getActiveUser() != null) {
            userSn = appContext.getActiveUser().getSn();
            patientOffset = 0;
            ArrayList<ModelPatient> list = new ArrayList<>();
            new ArrayList<ModelPatient>();
            ArrayList<ModelPatient> page = patientDao.queryPatientsByPage(userSn, patientOffset, 50);
            if (page != null && page.size() > 0) {
                list.addAll(page);
                patientOffset += 50;
                do {
                    page.clear();
                    page = patientDao.queryPatientsByPage(userSn, patientOffset, 50);
                    if (page != null && page.size() > 0) {
                        list.addAll(page);
                        patientOffset += 50;
                    }
                } while (page != null && page.size() > 0);
            }
            // An empty result keeps the previous list and, if friends were never loaded for this
            // user, sends sync work event 16001, the same event that a pull-down sends.
            if (list != null && list.size() == 0) {
                if (getActivity() != null && !AppSettings.getInstance(getActivity()).isLoadedFriends(userSn)) {
                    SyncEvents.sendWorkEvent(getActivity(), 16001, userSn, null);
                }
            } else {
                // A non-empty result hides the spinner, enables search and replaces the contents
                // of patients in place.
                progressBar.setVisibility(View.GONE);
                patientListView.setVisibility(View.VISIBLE);
                searchEdit.setEnabled(true);
                patients.clear();
                patients.addAll(list);
                updateRefreshMode(list);
            }
            patientCount = patients.size();
            refreshIndex = 0;
            handler.sendEmptyMessageDelayed(REFRESH_SCROLL, 500L);
        }
    }

    /**
     * 更新列表底部的统计信息
     */
    private void updateCountView() {
        // Offline, a footer that already has text is left untouched.
        if (!NetworkUtils.isNetworkConnected(getActivity()) && !TextUtils.isEmpty(totalText.getText())) {
            return;
        }
        totalText.setVisibility(View.VISIBLE);
        if (patients != null) {
            if (patients.size() > 0) {
                defaultLayout.setVisibility(View.VISIBLE);
                noConsultationLayout.setVisibility(View.GONE);
                int patientTotal = 0;
                int testTotal = 0;
                int applyCount = 0;
                // Accepted patients add to the patient total and their getNum value to the test
                // total, so getNum must hold an integer string or parseInt throws; other entries
                // count toward the badge. Two patients with num 3 and 5 plus one applicant give
                // totals 2 and 8 and a badge of 1.
                for (int i = 0; i < patients.size(); i++) {
                    if (patients.get(i).isPatient()) {
                        patientTotal++;
                        testTotal += Integer.parseInt(patients.get(i).getNum());
                    } else {
                        applyCount++;
                    }
                }
                // getResources needs the fragment to be attached, hence the isAdded guards.
                if (isAdded()) {
                    totalText.setText(String.format(getResources().getString(R.string.doctor_message_patients_total_test_text),
                            Integer.valueOf(patientTotal), Integer.valueOf(testTotal)));
                }
                mMainActivity.setBadgeView(1, applyCount);
                return;
            }
            // An empty list shows the placeholder with the unauthorized or the no-patient text and
            // a zero footer; the icon is the same in both cases.
            if (isAdded()) {
                defaultLayout.setVisibility(View.GONE);
                noConsultationLayout.setVisibility(View.VISIBLE);
                TextView textView;
                int textRes;
                if (doctorAuthInfo != null && !doctorAuthInfo.isConfirmation()) {
                    textView = this.contentText;
                    textRes = R.string.default_unauthorized;
                } else {
                    textView = this.contentText;
                    textRes = R.string.default_no_patient;
                }
                textView.setText(textRes);
                defaultIcon.setImageResource(R.drawable.default_unauthorized);
                progressBar.setVisibility(View.GONE);
                totalText.setText(String.format(getResources().getString(R.string.doctor_message_patients_total_test_text),
                        Integer.valueOf(0), Integer.valueOf(0)));
            }
        }
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // Only a confirmed doctor gets the add button and the sort toggle, whose icon is
        // order_by_num unless the stored order differs; for anyone else the right icon is cleared.
        BaseActivity activity = (BaseActivity) getActivity();
        if (appContext.getActiveUser() != null) {
            authInfoBean = authDao.queryDoctorAuthenticationInfoBySn(appContext.getActiveUser().getSn());
        }
        activity.setTitle(getResources().getString(R.string.doctor_main_patients_title));
        if (authInfoBean != null && authInfoBean.isConfirmation()) {
            activity.setRightIcon(R.string.icon_string_add_user, new AddPatientClickListener(this), true);
            orderIcon = R.drawable.order_by_num;
            User activeUser = appContext.getActiveUser();
            if (activeUser != null && !AppSettings.getInstance(getActivity().getApplicationContext())
                    .getOrderWay(activeUser.getSn()).equals("order_by_num")) {
                orderIcon = R.drawable.order_by_letter;
            }
            activity.setLeftImage(orderIcon, new SortOrderClickListener(this, activeUser, activity), true);
            return;
        }
        activity.clearRightIcon();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and then nothing is
        // hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            FragmentActivity activity = getActivity();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     *跳转到搜索结果页面
     */
    private void startSearchActivity()
    {
        if(NetworkUtils.isNetworkConnected(getActivity()))
        {
            // typedKeyword overrides submittedKeyword when both are set, and an empty keyword
            // opens nothing; offline, only a toast is shown.
            String searchName = "";
            if(!StringUtils.isEmpty(submittedKeyword))
            {
                searchName = submittedKeyword;
            }

            if(!StringUtils.isEmpty(typedKeyword))
            {
                searchName = typedKeyword;
            }

            if(StringUtils.isEmpty(searchName))
            {
                return;
            }

            Intent intent = new Intent(getActivity() ,
                    DoctorSearchPatientActivity.class);

            intent.putExtra("searchName", searchName);
            startActivity(intent);
            return;
        }
        ToastUtils.ToastMessage(getActivity(),getResources().getString(R.string.network_not_connected_tips));
    }

    /**
     * 清空搜索并按当前排序方式显示列表
     */
    private void resetSearch() {
        hideKeyboard();
        // setText fires onTextChanged with empty text, which reloads patients from the database
        // and clears searchResults, so the sort below orders the full list rather than old
        // matches.
        searchEdit.setText("");
        patientAdapter.setSearch(false);
        cancelButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        patientListView.setVisibility(View.VISIBLE);
        // orderWay must already be set; reloadOnResume sets it before calling this.
        if (orderWay.equals("order_by_num")) {
            sortByNum(false);
            return;
        }
        if (orderWay.equals("order_by_letter")) {
            sortByLetter(false);
        }
    }

    /**
     * 初始化处理Handler对象
     */
    private void createHandler() {

        handler = new PatientListHandler(this);
    }

    /**
     * 重新查询数据库中的患者并更新角标
     */
    final void reloadPatients() {

        // Reads the full patient list only to recount the badge; patients and the adapter list are
        // left as they are.
        User activeUser = appContext.getActiveUser();
        if (activeUser != null) {
            updateBadge(patientDao.queryPatients(activeUser.getSn()));
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public void onActionReceive(int action, Bundle bundle) {
        // Each numbered action has its own branch. All but 30 and 45 return early, so only those
        // two reach the final notifyDataSetChanged, and other actions return without changes.
        super.onActionReceive(action, bundle);
        if (action != 30) {
            // Action 26 reloads all patients from the database and reveals the list if the spinner
            // was still up. It then resorts by the stored order while asking for fresh data,
            // updates the badge and ends any running pull refresh.
            if (action == 26) {
                if (appContext.getActiveUser() != null) {
                    patients = patientDao.queryPatients(appContext.getActiveUser().getSn());
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        patientListView.setVisibility(View.VISIBLE);
                        searchEdit.setEnabled(true);
                    }
                }
                if (orderWay.equals("order_by_num")) {
                    sortByNum(true);
                } else if (orderWay.equals("order_by_letter")) {
                    sortByLetter(true);
                }
                if (patients != null && patients.size() > 0) {
                    updateBadge(patients);
                }
                if (patientListView.isRefreshing()) {
                    patientListView.onRefreshComplete();
                    return;
                }
                return;
            }
            // Action 31 puts the parcelled patient at the top of the shown list and recounts the
            // badge; the footer totals are not rebuilt.
            if (action == 31) {
                ModelPatient patient = (ModelPatient) bundle.getParcelable("patient_key");
                patientAdapter.getList().add(0, patient);
                refreshList(false);
                reloadPatients();
                return;
            }
            // Action 35 removes the parcelled patient, matched through ModelPatient equality, then
            // rebuilds the totals and the badge.
            if (action == 35) {
                ModelPatient patient = (ModelPatient) bundle.getParcelable("patient_key");
                patientAdapter.getList().remove(patient);
                refreshList(true);
                reloadPatients();
                return;
            }
            if (action == 29) {
                reloadPatients();
                return;
            }
            // Action 22 replaces the stored entry with the parcelled one at the same index, so the
            // row shows new data without moving; a patient not in the list is ignored.
            if (action == 22) {
                ModelPatient patient = (ModelPatient) bundle.getParcelable("patient_key");
                if (patientAdapter.getList() != null) {
                    int indexOf = patientAdapter.getList().indexOf(patient);
                    if (indexOf >= 0) {
                        patientAdapter.getList().remove(indexOf);
                        patientAdapter.getList().add(indexOf, patient);
                        patientAdapter.notifyDataSetChanged();
                    }
                    if (!getActivity().isFinishing()) {
                        refreshList(false);
                        return;
                    }
                }
                return;
            }
            if (action != 45) {
                return;
            }
            // onPullUpToRefresh broadcasts action 45. It ends the pull animation while the
            // fragment is shown, and the notify below then shows any page appended there.
            if (isShow() && patientListView.isRefreshing()) {
                patientListView.onRefreshComplete();
            }
        } else {
            // Action 30 inserts the patient at the top and requests fresh data for the whole shown
            // list.
            ModelPatient patient = (ModelPatient) bundle.getParcelable("patient_key");
            patientAdapter.getList().add(0, patient);
            patientDataRequester.requestData(patientAdapter.getList());
        }
        patientAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x3e82 carries a position, and data is read without a null check.
        if (resultCode == 0x3e82) {
            scrollPosition = data.getIntExtra("position", 0);
        }
    }

    @Override
    public void onAgreeClicked(int position) {
        // Accepts a pending applicant from its row button. It cancels any earlier request, shows
        // the shared progress dialog and sends an apply action for the patient's did. This is the
        // startProcessTask flow without a dialog to close.
        ModelPatient patient = (ModelPatient) patientAdapter.getItem(position);
        if (mHandleTask != null) {
            mHandleTask.cancel();
            mHandleTask = null;
        }

        if (progressDialog == null) {
            progressDialog = LoadingDialog.getInstance();
        }
        progressDialog.show(getActivity(), getResources().getString(R.string.message_friend_processing));
        mHandleTask = new PatientActionRequester(getActivity(), handler, progressDialog);
        mHandleTask.execute(DMessageAction.ACTION_APPLY.getActionName(),
                patient.getDid());
    }

    /**
     * fragment 中重写的onClick方法的响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_message_patients_cancel:
                resetSearch();
                break;
            case R.id.doctor_message_patients_to_add:
                // 点击后直接跳转到搜索界面
                startSearchActivity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasMore starts true so a first pull-up queries the database; updateRefreshMode may
        // change it on load.
        setNeedBroadcast(true);
        hasMore = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.doctor_message_patients_fragment, null);

        // Views come first because every later step uses them. The handler is created before
        // initData, which passes it to NearDataRequester, and initData runs before updateAuthView,
        // which uses appContext and authDao.
        initViews(view);
        initListeners();

        createHandler();
        initData();
        updateAuthView();
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other editor actions return false so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            submittedKeyword = searchEdit.getText().toString().trim();
            PatientListAdapter adapter;
            ArrayList<ModelPatient> list;
            if (!StringUtils.isEmpty(submittedKeyword)) {
                patientAdapter.setSearch(true);
                cancelButton.setVisibility(View.VISIBLE);
                // searchPatients runs twice, so searchResults and the shown list are separate
                // lists with the same entries; the sorts later read searchResults.
                searchResults = searchPatients(submittedKeyword);
                adapter = patientAdapter;
                list = searchPatients(submittedKeyword);
            } else {
                searchResults.clear();
                patientAdapter.setSearch(false);
                adapter = patientAdapter;
                list = patients;
            }
            adapter.setList(list);
            // No match hides the list and shows the not-found text with the keyword plus an add
            // button. A partial match shows both the list and that hint, and an exact match hides
            // the hint.
            if (patientAdapter.getList().size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                emptyText.setText(Html
                        .fromHtml("<font color=\"#333333\">已添加的患者中没有 </font><font color=\"#26b0fc\">"
                                + submittedKeyword + "</font>"));
                addButton
                        .setText(getString(R.string.doctor_message_search_to_add, submittedKeyword));
                patientListView.setVisibility(View.GONE);
            } else if (searchHasPartialMatch) {
                patientListView.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(submittedKeyword)) {
                    emptyText.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    emptyText.setText(Html
                            .fromHtml("<font color=\"#333333\">已添加的患者中没有 </font><font color=\"#26b0fc\">"
                                    + submittedKeyword + "</font>"));
                    addButton
                            .setText(getString(R.string.doctor_message_search_to_add, submittedKeyword));
                } else {
                    emptyText.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }
            } else {
                emptyText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                patientListView.setVisibility(View.VISIBLE);
                searchEdit.setEnabled(true);
            }
            // The totals footer is hidden during search; updateCountView makes it visible again.
            totalText.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard only drops positions past the end of patients; the clicked item itself comes
        // from the adapter through the parent.
        if (position > patients.size()) {
            return;
        }
        ModelPatient patient = (ModelPatient) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("uid", patient.getDid());
        bundle.putString("name", patient.getName());
        bundle.putInt("position", patientListView.getRefreshableView().getFirstVisiblePosition());
        Log.i("dev", "item click");
        // An accepted patient has its not-clicked flag cleared and the patient screen opens for
        // result 16002, with the first visible row passed in the bundle. Other entries get the
        // agree dialog unless a request is still in progress.
        if (patient.isPatient()) {
            AppSettings.getInstance(appContext)
                    .setNotClicked(patient.getDid(), appContext.getActiveUser().getSn(), false);
            PatientActivityRegistry.getInstance(getActivity()).showActivityForResult(this, 16002, 16002, bundle);
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            showAgreeDialog(patient);
        }
    }

    @Override
    public void onPatientDataClick(int position) {
        // clickEnabled lets one data click through; it stays false until reloadOnResume sets it
        // again, so a second tap before returning is ignored.
        if (!clickEnabled)
            return;

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.ToastMessage(getActivity(),
                    getString(R.string.network_not_connected_tips));
            return;
        }

        MobclickAgent.onEvent(getActivity(), UiIdentifiers.PATIENTLISTDATA);
        clickEnabled = false;
        ModelPatient patient = (ModelPatient) patientAdapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString("did", patient.getDid());
        // The title uses the remarks when present, else the name.
        bundle.putString("name",
                (!"".equals(patient.getRemarks()) && patient.getRemarks() != null) ? patient
                        .getRemarks() : patient.getName());
        // The new-data flag is cleared and saved to the database before the data screen opens.
        patient.setNewData("0");
        patientDao.updatePatient(patient);
        AppSettings.getInstance(appContext).setNotClicked(patient.getDid(), appContext.getActiveUser().getSn(), false);
        PatientActivityRegistry.getInstance(getActivity()).showActivity(16004, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Offline, REFRESH_STOP goes to the handler instead of a sync; online, sync work event
        // 16001 is sent for the active user.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Message message = handler.obtainMessage(REFRESH_STOP);
            handler.sendMessage(message);
            return;
        }
        if (appContext.getActiveUser() != null) {
            SyncEvents.sendWorkEvent(getActivity(), 16001, appContext.getActiveUser().getSn(), null);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Appends the next page of 50, starting at patientOffset, to patients, or clears hasMore
        // when the page is empty. The adapter is not notified here; the action 45 broadcast leads
        // onActionReceive to do it.
        if (hasMore) {
            User activeUser = appContext.getActiveUser();
            if (activeUser != null) {
                ArrayList<ModelPatient> list = patientDao.queryPatientsByPage(activeUser.getSn(), patientOffset, 50);
                if (list != null && list.size() > 0) {
                    patients.addAll(list);
                    patientOffset += 50;
                } else {
                    hasMore = false;
                }
            }
        }
        UIBroadcastReceiver.sendBroadcast(appContext, 45, null);
    }

    /**
     * 界面返回时重新加载数据
     */
    @Override
    public void onResume()
    {
        super.onResume();
        reloadOnResume();
    }

    @Override
    public void onStop() {
        // Blocks data clicks while stopped; reloadOnResume re-enables them.
        clickEnabled = false;
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Every change reloads the full patient list from the database before filtering, so the
        // search covers all stored patients; this also replaces patients with a new instance.
        User activeUser = appContext.getActiveUser();
        if (activeUser != null) {
            patients = patientDao.queryPatients(activeUser.getSn());
        }
        typedKeyword = sequence.toString().trim();
        PatientListAdapter adapter;
        ArrayList<ModelPatient> list;
        if (!StringUtils.isEmpty(typedKeyword)) {
            patientAdapter.setSearch(true);
            cancelButton.setVisibility(View.VISIBLE);
            searchResults = searchPatients(typedKeyword);
            adapter = patientAdapter;
            list = searchPatients(typedKeyword);
        } else {
            searchResults.clear();
            patientAdapter.setSearch(false);
            adapter = patientAdapter;
            list = patients;
        }
        adapter.setList(list);
        if (patientAdapter.getList().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            emptyText.setText(Html
                    .fromHtml("<font color=\"#333333\">已添加的患者中没有</font><font color=\"#26b0fc\">"
                            + typedKeyword + "</font>"));
            addButton.setText(getString(R.string.doctor_message_search_to_add, typedKeyword));
            // Here the list turns INVISIBLE rather than GONE as in onEditorAction, so it keeps its
            // space in the layout.
            patientListView.setVisibility(View.INVISIBLE);
        } else if (searchHasPartialMatch) {
            patientListView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(typedKeyword)) {
                emptyText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                emptyText.setText(Html
                        .fromHtml("<font color=\"#333333\">已添加的患者中没有</font><font color=\"#26b0fc\">"
                                + typedKeyword + "</font>"));
                addButton.setText(getString(R.string.doctor_message_search_to_add, typedKeyword));
            } else {
                emptyText.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
        } else {
            emptyText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            patientListView.setVisibility(View.VISIBLE);
            searchEdit.setEnabled(true);
        }
        totalText.setVisibility(View.INVISIBLE);
        // refreshList(false) notifies the adapter without rebuilding the footer, which stays
        // hidden while searching.
        refreshList(false);
    }
}
