/*
 * Hosts the data screen: a FragmentTabHost with four child tabs (log, table, trend, statistics)
 * that share one data source, this fragment. Each child registers itself through putFragment into
 * fragmentMap, keyed by its class name, and gets its data by calling queryData. queryData posts
 * load messages to LoadDataHandler on a background HandlerThread, with DataFragmentHandler as the
 * main-thread reply target. The fragment tracks whose data is shown (curUserSn/curUserName)
 * against the logged-in user (ownSn/ownName) and passes user switches, data edits, settings
 * changes and date changes to every registered child. Loading another person's data runs
 * DataLoadTask, which checks the account, fetches target settings and the data range, then
 * switches the current user on success. The call order is onCreate (worker thread), then
 * onCreateView (tabs, identity, settings, reply handler), then onResume (title bar, family switch,
 * pending friend load).
 */
package com.mirelor.data.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppState;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.fragments.DatePickerFragment;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.Statistic.DataStatisticFragment;
import com.mirelor.data.adapter.FriendListAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.table.DataTableFragment;
import com.mirelor.data.suggest.TargetRange;
import com.mirelor.data.trend.DataTrendFragment;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Acts as the DataFragmentHost and DataViewListener for the child tabs, and as the click and
 * date-set listener for the month label and the date picker it opens.
 */
public class DataFragment extends DNUFragmentBase implements DatePickerDialog.OnDateSetListener,
        DialogInterface.OnClickListener, View.OnClickListener, DataFragmentHost,
        DataViewListener {

    /**
     * Shared instance handed out by newInstance, so the same fragment object, with its fields, is
     * reused each time the data screen is shown.
     */
    private static DataFragment dataFragment = null;

    /**
     * True only when the arguments' "from" is "friend_detail"; handleResult then skips the family
     * broadcast.
     */
    private boolean isFriendView;

    /**数据主界面父布局*/
    FragmentTabHost tabHost;

    /**
     * Receives load requests from queryData and runs them on the looper of handlerThread, away
     * from the UI thread.
     */
    private LoadDataHandler loadHandler;
    private HandlerThread handlerThread;
    /**
     * Main-thread handler passed along with every load message so the loaded results come back to
     * the UI thread.
     */
    private Handler dataHandler;
    /**
     * Data range of the current user, read from the database in onCreateView and replaced by the
     * task result in handleResult.
     */
    private com.mirelor.data.db.bean.DataInfoBean modelDataInfo;

    /** 展示頁面索引 */
    int showIndex;//0代表日志,1代表表格,2代表趋势,3代表统计

    /** 数据模块的framentlist */
    private Class[] tabClasses = { DataLogFragment.class,
            DataTableFragment.class, DataTrendFragment.class,
            DataStatisticFragment.class };
    /**数据标签页logo*/
    private View[] tabIndicators = new View[tabClasses.length];
    /**
     * Log tag built from the full class name.
     */
    private static final String TAG = DataFragment.class.getName();

    /**
     * Set by changeCurrentUser and sent with every load message from queryData.
     */
    long lastChangeTime;

    /**当前用户sn*/
    String curUserSn;
    /**当前用户名*/
    private String curUserName;

    /**
     * Set only on the friend-detail entry path; while friendSn and friendName are non-null,
     * setCurrentUser leaves the title bar and right icon unchanged.
     */
    private String friendSn=null;
    private String friendName=null;


    /**
     * Filled lazily in onCreateView by casting the activity's application context.
     */
    AppContext appContext;
    private AppSettings appPrefs;
    /**用户设置模型*/
    private ModelDataSettings curSettings;
    /**用户设置模型*/
    private ModelDataSettings ownSettings;
    /**
     * Serial number of the logged-in user; isShowFriend compares it with curUserSn to decide
     * whether another person's data is shown.
     */
    private String ownSn;
    private String ownName;
    /**数据管理*/
    private com.mirelor.data.db.ModelDataDao dataDbHelper;

    /**
     * Filled from the comma-separated "info" field of the saved tab JSON in onCreateView.
     */
    String[] tabInfo;
    /**数据模块的framentmap*/
    HashMap<String, DataFragmentBase> fragmentMap = new HashMap<String, DataFragmentBase>();

    /**
     * Assigned from the host activity each time refreshTitleBar runs.
     */
    BaseBaseActivity baseActivity;
    private CommonBarView commonBar;

    /**
     * Start of the day on which the fragment was first created, in milliseconds; computed once
     * because onCreate only sets it while it is still 0.
     */
    private long dateZero;

    // 主界面讯息
    public static final int MAIN_FRAGMENT_INDEX = 1;

    /**
     * 指示正在加载用户数据的 Dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * 日期选择 Dialag
     */
    private DatePickerFragment datePicker;

    /**
     * 默认的 Tab
     */
    private int defaultTab = 0;
    /** 是否已经准备好开始加载数据 */
    private boolean readyLoad = true;

    /**
     * At most one load runs at a time: each new load cancels the previous task first, and
     * handleResult sets this back to null.
     */
    private DataLoadTask loadTask;

    public static final String IS_FRIEND_DATA = "is_friend_data";

    /**
     * The tab tags are the child fragment class names, the same keys putFragment uses, so a tab
     * tag and its fragmentMap key are the same string.
     */
    public static final String DATA_TAG_LOG = DataLogFragment.class.getName();
    public static final String DATA_TAG_TABLE = DataTableFragment.class
            .getName();
    public static final String DATA_TAG_TREND = DataTrendFragment.class
            .getName();
    public static final String DATA_TAG_STATISTIC = DataStatisticFragment.class
            .getName();
    /**
     * Parallel to tabClasses: index i gives the tag of tab i.
     */
    private static final String[] DATA_TAG = { DATA_TAG_LOG, DATA_TAG_TABLE,
            DATA_TAG_TREND, DATA_TAG_STATISTIC };

    private PatientDao patientDao;
    /**
     * Filled in onCreateView from the data_item string array. Its length sets the tab count, so it
     * must not be longer than tabClasses and tabIndicators (4 entries).
     */
    private static String[] titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only computed while still 0, so a reused instance keeps the day of its first creation.
        if (dateZero == 0)
        {
            Date curDate = new Date();// 当前日期
            dateZero = DateUtils.getDateZero(curDate).getTime();
        }

        // Analytics event logged each time the fragment is created.
        MobclickAgent.onEvent(getActivity(), "c6");

        // Starts the worker thread early so that loadHandler exists before any child calls
        // queryData.
        ensureLoadThread();

    }

    /**
     * 创建tab指示器，每个{@link #titles}对应一个指示器
     * @param index 返回指定index的指示器
     */
    private View getTabIndicatorView(int index){
        // Inflates a fresh indicator with a null parent; index must be a valid position in titles.
        View view = getActivity().getLayoutInflater().inflate(R.layout.data_main_tab_indicator_item,null);
        TextView textView = (TextView)view.findViewById(R.id.data_main_tab_item);
        textView.setText(titles[index]);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.data_main_fragment, null);

        tabHost = (FragmentTabHost) view.findViewById(R.id.data_tab_host);
        // Child fragments go into the R.id.data_content container and are managed by this
        // fragment's child FragmentManager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.data_content);
        tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);//去除分割线

        titles = getResources().getStringArray(R.array.data_item);

        if (!"doctor".equals("mirelor")) {
            try {
                // Restores a saved tab choice stored as JSON. For example {"tab":"2","info":"a,b"}
                // gives defaultTab 2 and tabInfo ["a","b"]. A missing or non-numeric "tab" makes
                // parseInt throw; the catch logs it, defaultTab stays 0 and tabInfo is not set.
                String data = AppSettings.getInstance(getActivity()).getDataTab();
                if (data != null && !"".equals(data)) {
                    JSONObject json = new JSONObject(data);
                    defaultTab = Integer.parseInt(json.optString("tab"));
                    tabInfo = json.optString("info").split(",");
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }

        // Installed before the tabs are added and before setCurrentTab(defaultTab), so that tab
        // change reaches the listener.
        tabHost.setOnTabChangedListener(new DataTabChangeListener(this));
        int size = titles.length;
        // One tab per title. Tab i uses tag DATA_TAG[i], fragment class tabClasses[i] and
        // indicator tabIndicators[i]; setCurrentUser later changes the touch listener on indicator
        // 3.
        for (int i=0;i<size;i++){
            tabIndicators[i] = getTabIndicatorView(i);

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(DATA_TAG[i])
                    .setIndicator(tabIndicators[i]);

            tabHost.addTab(tabSpec, tabClasses[i], null);
        }

        tabHost.setCurrentTab(defaultTab);

        // Applies the selected and unselected text style once the default tab has been chosen.
        updateTabStyle(tabHost);

        // 初始化变量
        if (dataDbHelper == null) {
            // Created only when missing, so a view rebuilt on the reused instance keeps the
            // existing helper objects.
            dataDbHelper = com.mirelor.data.db.ModelDataDao.getInstance(getActivity());
        }

        if (appContext == null) {
            appContext = (AppContext) getActivity().getApplicationContext();
        }
        if (appPrefs == null) {
            appPrefs = AppSettings.getInstance(getActivity());
        }

        // User identity is only set up when someone is active; without an active user, curUserSn
        // keeps its previous value.
        if (appContext.getActiveUser() != null)
        {
            if ("doctor".equals("mirelor")) {

                Bundle argument = getArguments();

                patientDao = PatientDao.getInstance(appContext);

                ownSn = appContext.getActiveUser().getSn();
                ownName = appContext.getActiveUser().getName();

                if (curUserSn == null) {
                    curUserSn = argument.getString("did");
                }
                if (curUserName == null || (curUserSn.equals(ownSn) && !curUserName.equals(ownName))) {
                    curUserName = argument.getString("name");
                }

                ModelPatient patient = patientDao.queryPatient(ownSn, curUserSn);
                if (patient != null) {
                    patient.setNewData(String.valueOf(0));
                    patientDao.updatePatient(patient);
                    curUserName = !StringUtils.isEmpty(patient.getRemarks()) ? patient.getRemarks() : patient.getName();
                }
                readyLoad = false;// 未加载完数据，等待加载
            }

            else {
                Bundle argument = getArguments();
                // Friend-detail entry: the shown user comes from the arguments "did" and "name"
                // and is also kept in friendSn and friendName.
                if (argument != null && !TextUtils.isEmpty(argument.getString("from")) && argument.getString("from").equals("friend_detail")) {
                    isFriendView = true;

                    curUserSn = argument.getString("did");
                    friendSn=curUserSn;
                    curUserName = argument.getString("name");
                    friendName=curUserName;

                    // Leaving readyLoad false makes onResume start DataLoadTask for this user.
                    readyLoad = false;// 未加载完数据，等待加载
                } else {
                    isFriendView = false;
                    // curUserSn survives view recreation and is only taken from the active user
                    // when it has not been set yet.
                    if (curUserSn == null) {
                        curUserSn = appContext.getActiveUser().getSn();
                    }

                    // The name is refreshed when it is missing, or when the shown user is oneself
                    // but the stored name no longer matches ownName. On first creation curUserName
                    // is null, so the comparison with the still-null ownSn is never reached.
                    if (curUserName == null || (curUserSn.equals(ownSn) && !curUserName.equals(ownName))) {
                        // A temporary (not logged-in) user is shown with the general_not_login
                        // string instead of a name.
                        curUserName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();
                    }


                }
                // Set after the branch on both paths, so ownSn and ownName always describe the
                // active user.
                ownSn = appContext.getActiveUser().getSn();
                ownName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();

            }
        }

        // Loads curSettings for curUserSn into the cache; curUserSn must be non-null here, because
        // getSetting calls equals on it.
        getSetting();




        // The reply handler is created before any child can call queryData.
        ensureDataHandler();
        // Asks the server for the earliest data time of the logged-in user; temporary users are
        // skipped inside the method.
        requestDataMinTime();

        // Reads the current user's data range from the local database.
        modelDataInfo = dataDbHelper.queryModelDataInfo(curUserSn);

        return view;
    }

    /**
     * 返回主 Fragment 的实例
     *
     * @return 如果实例已存在，返回存在的实例，否则，返回新的实例
     */
    public static DataFragment newInstance() {
        // Creates the instance on first call and returns that same object afterwards, locking only
        // on the first creation.
        if (dataFragment == null) {
            synchronized (DataFragment.class) {
                if (dataFragment == null) {
                    dataFragment = new DataFragment();
                }
            }
        }

        return dataFragment;
    }

    public void changeCurrentUser(String sn, String name) {
        // Updates the fields, the app context and the title bar before anything reloads, so the
        // children reload for the new user.
        setCurrentUser(sn, name);
        // 更新时间
        lastChangeTime = System.currentTimeMillis();
        // 切换到最新时间
        if (getCurrentFragment() != null) {
            // The visible tab is reset to the latest time and reloaded first.
            getCurrentFragment().setToLatestTime();
            getCurrentFragment().onReloadData();
        }

        // 通知其他Fragment刷新
        Iterator<String> it = fragmentMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            DataFragmentBase f = fragmentMap.get(key);
            // The visible tab is skipped here because it was already reloaded above.
            if (f != getCurrentFragment()) {
                if (f != null) {
                    f.setToLatestTime();
                    f.onReloadData();
                }
            }
        }
    }

    @Override
    public String getCurUser() {
        return curUserSn;
    }

    @Override
    public ModelDataSettings getOwnSetting() {
        // Cached until ownSn changes: it is re-queried when the cache is empty or holds another
        // uid. ownSn must be non-null.
        if (ownSettings == null || !ownSn.equals(ownSettings.getUid())) {
            ownSettings = dataDbHelper.querySettings(ownSn);
        }
        return ownSettings;
    }

    @Override
    public String getOwnUser() {
        return ownSn;
    }

    @Override
    public ModelDataSettings getSetting() {
        // Same caching as getOwnSetting, keyed by curUserSn, so switching users loads that user's
        // settings on the next call.
        if (curSettings == null || !curUserSn.equals(curSettings.getUid())) {
            curSettings = dataDbHelper.querySettings(curUserSn);
        }

        return curSettings;
    }

    @Override
    public int getShowIndex() {
        return this.showIndex;
    }

    @Override
    public void onShowData(Bundle extras) {
        startOperationActivity(extras);
    }

    @Override
    public void onShowIndexChanged(int index) {
        // Ignored in friend-detail mode. There refreshTitleBar, which sets commonBar, does not
        // run, and setCurrentFragmentIndex writes to commonBar.
        Bundle argument = getArguments();
        if (argument==null || TextUtils.isEmpty(argument.getString("from")) || !argument.getString("from").equals("friend_detail")){
            setCurrentFragmentIndex(index);
        }
    }

    final DataFragmentBase getCurrentFragment() {
        // Maps showIndex to the registered child. The result is null for an index outside 0..3 or
        // when that tab's fragment has not registered through putFragment yet.
        switch (showIndex) {
            case 0:
                return fragmentMap.get(DataLogFragment.class.getName());
            case 1:
                return fragmentMap.get(DataTableFragment.class.getName());
            case 2:
                return fragmentMap.get(DataTrendFragment.class.getName());
            case 3:
                return fragmentMap.get(DataStatisticFragment.class.getName());
        }

        return null;
    }

    @Override
    public boolean isLoginSyncData() {
        // Reports the global download flag, so children can tell whether a login sync is still
        // running.
        return AppState.dataDownLoading;
    }

    @Override
    public boolean isReadyLoadData() {
        return readyLoad;
    }

    @Override
    public boolean isShowFriend() {
        // True whenever the shown user differs from the logged-in one; curUserSn must be non-null.
        return !curUserSn.equals(ownSn);
    }

    @Override
    public void onActionReceive(int what, Bundle b) {
        super.onActionReceive(what, b);
        // Codes 10, 11 and 12 carry a changed record under "data" and map to add, delete and
        // modify. Every registered child gets dataChanged; a missing record is ignored.
        if (what == 10
                || what == 11
                || what == 12) {
            ModelData data = b.getParcelable("data");

            DataAction action = null;

            if (what == 10) {
                action = DataAction.DATA_ACTION_ADD;
            } else if (what == 11) {
                action = DataAction.DATA_ACTION_DELETE;
            } else if (what == 12) {
                action = DataAction.DATA_ACTION_MODIFY;
            }

            if (data != null && action != null) {
                Iterator<String> it = fragmentMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    DataFragmentBase f = fragmentMap.get(key);
                    if (f != null) {
                        f.dataChanged(data, action);
                    }
                }
            }
        } else {
            // Code 2 returns to the active user: both settings caches are reloaded for that user,
            // then changeCurrentUser switches the view.
            if (what == 2) {
                // 切换到默认用户
                curSettings = ownSettings = dataDbHelper
                        .querySettings(appContext.getActiveUser().getSn());

                ownSn = appContext.getActiveUser().getSn();
                ownName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login)
                        : appContext.getActiveUser().getName();

                // 切换当前用户
                changeCurrentUser(ownSn, ownName);
                // The visible tab is reset and reloaded again after the switch; on the trend tab
                // (index 2) it also gets setLoginBroadCast.
                getCurrentFragment().setToLatestTime();
                getCurrentFragment().onReloadData();
                if (showIndex == 2) {
                    getCurrentFragment().setLoginBroadCast();
                }
            } else if (what == 65
                    || what == 66) {

                // Creating the dialog reference first lets the dismiss call close a loading dialog
                // that may be showing.
                ensureLoadingDialog();
                dismissLoadingDialog();


                Iterator<String> it = fragmentMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    DataFragmentBase f = fragmentMap.get(key);
                    if (f != null) {
                        // Each child re-applies its own current date, which makes it rebuild for
                        // that date.
                        f.dateChanged(new Date(f.getDatetime()));
                    }
                }

                // 如果当前时数据统计页面，则刷新数据
                if (showIndex == 3) {
                    // Only the statistics tab (index 3) is reloaded in addition.
                    getCurrentFragment().onReloadData();
                }

            } else if (what == 18) {
                // Code 18: own settings are re-read. The current settings follow only when one's
                // own data is shown, but every child receives the own settings.
                ownSettings = dataDbHelper.querySettings(appContext
                        .getActiveUser().getSn());
                if (curUserSn.equals(ownSn)) {
                    curSettings = ownSettings;
                }
                Iterator<String> it = fragmentMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    DataFragmentBase f = fragmentMap.get(key);
                    if (f != null) {
                        f.settingChanged(ownSettings);
                    }
                }

            }else if(what == 36){
                // Code 36: each child is told that a data sync has finished.
                Iterator<String> it = fragmentMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    DataFragmentBase f = fragmentMap.get(key);
                    if (f != null) {
                        f.syncDataFinish();
                    }
                }
            }
        }
    }

    /** 通知其他Fragment刷新 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "onActivityResult ---> " + requestCode);
        switch (requestCode) {
            // 5001 is the request code startOperationActivity uses for the data-entry screen.
            case 5001:
                if (intent != null) {

                    // The action id comes from the "data_action" extra; when it is missing the
                    // NONE id is used.
                    DataAction action = DataAction
                            .getDataActionById(intent.getIntExtra("data_action",
                                    DataAction.DATA_ACTION_NONE.getActionId()));

                    ModelData data = intent.getParcelableExtra("data");

                    // Every child is told about the change before the action is logged.
                    Iterator<String> it = fragmentMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        DataFragmentBase f = fragmentMap.get(key);
                        if (f != null) {
                            f.dataChanged(data, action);
                        }
                    }

                    switch (action) {
                        case DATA_ACTION_ADD:
                            Log.d(getResources().getClass().getName(), "add data --> "  + data.getDid());
                            break;
                        case DATA_ACTION_DELETE:
                            Log.d(getResources().getClass().getName(), "delete data --> "  + data.getDid());
                            break;
                        case DATA_ACTION_MODIFY:
                            Log.d(getResources().getClass().getName(), "modify data --> "  + data.getDid());
                            break;
                        case DATA_ACTION_NONE:
                            break;
                    }

                }
                break;
            // 5004 returns changed target settings in "data_settings".
            case 5004:
                if (intent != null) {
                    // 加载设置
                    ownSettings = intent
                            .getParcelableExtra("data_settings");
                    // The current settings are swapped only when they belong to the same uid as
                    // the returned settings.
                    if (ownSettings != null && ownSettings.getUid().equals(curSettings.getUid())) {
                        curSettings = ownSettings;
                    }
                    Log.e(getClass().getName(), "目标值发生变化 ----> " + (ownSettings == null));
                    // Children hear about new settings only when some were returned.
                    if (ownSettings != null) {
                        Iterator<String> it = fragmentMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            DataFragmentBase f = fragmentMap.get(key);
                            if (f != null) {
                                f.settingChanged(ownSettings);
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
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * 设置当前时间
     *
     * @param date
     *            当前时间
     */
    public void setCurrentDate(long date, Fragment sender) {
        if (getActivity() != null) {
            BaseBaseActivity baseActivity = (BaseBaseActivity) getActivity();
            if ("doctor".equals("mirelor") && baseActivity != null) {
                baseActivity.setRightDateText(DateUtils.formatDate(date, "yyyy-MM"));
            } else {
                commonBar.setLeftView(DateUtils.formatDate(date, "yyyy-MM"), this);
            }
        }

    }

    /**
     * 设置当前显示页面
     *
     * @param index
     *            页面值
     */
    public void setCurrentFragmentIndex(int index) {
        // Stored first so that getCurrentFragment below already returns the new tab.
        this.showIndex = index;
        if (getActivity() != null) {
            if (!"doctor".equals("mirelor")) {
                commonBar.hiddenLeftIcon(showIndex == 3);

                // On the statistics tab (3) the title gets the fallback user-switch listener and
                // the left date view is hidden. Other tabs get a listener that knows the tab
                // index.
                if (showIndex == 3) {
                    commonBar.setTitle(curUserName, new DataUserSwitchFallbackListener(this));
                    commonBar.hiddenLeftIcon(true);
                    commonBar.hiddenLeftView(true);
                } else {
                    commonBar.setTitle(curUserName, new DataUserSwitchIndexClickListener(this, index));
                }
                // The left icon ends up hidden on every tab.
                commonBar.hiddenLeftIcon(true);
            }
        }

        DataFragmentBase f = getCurrentFragment();
        if (f != null) {
            if ("doctor".equals("mirelor") && baseActivity != null) {
                baseActivity.setRightText(DateUtils.formatDate(f.getDatetime(), "yyyy-MM"), true, this);
            } else {
                // The month label comes from the selected child's own datetime; the statistics tab
                // keeps it hidden.
                if (showIndex != 3) {
                    commonBar.setLeftView(DateUtils.formatDate(f.getDatetime(),"yyyy-MM"),this);
                }
            }
        }
    }

    /**
     * 设置当前用户
     *
     * @param userSn 用户 Sn
     * @param userName 用户名
     */
    public void setCurrentUser(String userSn, String userName) {

        // Publishes the shown user's sn to the application context as well.
        appContext.setCurrentUserSn(userSn);

        this.curUserSn = userSn;
        this.curUserName = userName;

        BaseBaseActivity activity = (BaseBaseActivity) getActivity();

        // Title and the refresh broadcast (code 48) are only updated while attached and not in
        // friend-detail mode.
        if (activity != null && !"doctor".equals("mirelor") && friendName == null && friendSn == null) {
            commonBar.setTitle(curUserName, new DataUserSwitchClickListener(this));
            // 发送广播，以刷新用户信息
            UIBroadcastReceiver.sendBroadcast(getActivity(), 48, null);
        }

        if (!"doctor".equals("mirelor") && friendSn == null) {
            if (activity != null) {
                //如果是本人则显示右侧按钮
                commonBar.hiddenRightIcon(!curUserSn.equals(ownSn));
            }

            // Both branches clear the touch listener of the fourth tab indicator. Viewing another
            // user also clears the activity's right icon, which needs the activity to be attached.
            if (curUserSn.equals(ownSn)) {
                tabIndicators[3].setOnTouchListener(null);
            } else {
                tabIndicators[3].setOnTouchListener(null);
                activity.clearRightIcon();
            }
        }

    }



    private void refreshTitleBar(){
        // Called from onResume outside friend-detail mode; it is the only place in this class that
        // sets commonBar.
        baseActivity = (BaseBaseActivity) getActivity();

        // When showing oneself, the name is refreshed from a logged-in active user; a temporary
        // user keeps the stored name.
        if (ownSn.equals(curUserSn)) {
            User user = appContext.getActiveUser();

            if (user != null && !user.isTemp()) {
                curUserName = user.getName();
            }
        }

        // The host must be MainActivity, because the common bar is taken from it.
        commonBar = ((MainActivity) getActivity()).getCommonBarView();

        commonBar.setAngleViewVisibility(false);
        commonBar.setAngleView(getResources().getString(R.string.icon_string_sanjiao01));

        // Resets the shared bar to the data-screen look: no back button, no left or right icons,
        // white title.
        if(baseActivity != null && commonBar != null) {
            commonBar.hiddenBack(true);
            //隐藏左按钮
            commonBar.hiddenLeftIcon(true);
            commonBar.setTitleColor(Color.WHITE);
            commonBar.hiddenRightIcon(true);
        }


        DataFragmentBase f = getCurrentFragment();

        if ("doctor".equals("mirelor")) {
            if (baseActivity != null) {
                //设置返回按钮可见
                baseActivity.hiddenBack(false);
                if (f != null) {
                    baseActivity.setRightText(DateUtils.formatDate(f.getDatetime(), "yyyy-MM"), true, this);
                }

                baseActivity.setTitle(curUserName, new DataRefreshClickListener(this));

                baseActivity.setTitleColor(Color.WHITE);
            }
        } else {
            if (baseActivity != null) {
                if (f != null) {
                    // The month label shows the visible tab's date when that tab has registered.
                    commonBar.setLeftView(DateUtils.formatDate(f.getDatetime(), "yyyy-MM"), this);
                }
                // This title listener is replaced right after: setCurrentUser sets
                // DataUserSwitchClickListener whenever the friend fields are null.
                commonBar.setTitle(curUserName, new DataAddUserClickListener(this));

                setCurrentUser(curUserSn, curUserName);
            }
        }
    }


    /**
     * Gives every tab label size 17 in the RGB_434A54 color, and the selected tab size 18 in
     * RGB_4A89DC; it has to run again after the selection changes for the styles to follow.
     */
    void updateTabStyle(TabHost tabHost) {
        int count = tabHost.getTabWidget().getChildCount();

        for (int i = 0; i < count; i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.data_main_tab_item);
            tv.setTextSize(17);

            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColorStateList(
                        R.color.RGB_4A89DC));
                tv.setTextSize(18);
            } else {
                tv.setTextColor(this.getResources().getColorStateList(
                        R.color.RGB_434A54));

            }

        }
    }

    @Override
    public void onClick(View v) {
        // One picker instance is reused; if it is already added, the click does nothing, so it
        // cannot be shown twice.
        if (datePicker == null) {
            datePicker = new DatePickerFragment();
        }

        if (datePicker.isAdded()) {
            return;
        }

        MobclickAgent.onEvent(appContext, "c71");

        Bundle args = new Bundle();
        // Month-only picker: the day field is hidden.
        args.putBoolean("show_day", false);

        datePicker.setArguments(args);

        datePicker.setOnDateSetListener(this);

        if (datePicker.isVisible()) {
            datePicker.dismiss();
        } else {
            DataFragmentBase f = getCurrentFragment();
            if (f != null) {

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(f.getDatetime());

                // Preset to day 1 of the visible tab's month; Calendar.MONTH is zero-based, the
                // same base onDateSet compares against.
                datePicker
                        .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);

                datePicker.show(getActivity().getSupportFragmentManager(),
                        "datePicker");
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Nothing happens without a visible child, or when the picked year, month and day equal
        // that child's current datetime.
        DataFragmentBase f = getCurrentFragment();

        if (f == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "c71");

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(f.getDatetime());
        if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == monthOfYear
                && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
            return;
        }


        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DATE, dayOfMonth);

        // A future selection is rejected with a toast and changes nothing.
        if (c.getTime().getTime() > System.currentTimeMillis()) {
            ToastUtils.ToastMessage(getActivity(), R.string.data_date_error);
            return;
        }

        AppContext appContextpsc = (AppContext) getActivity().getApplicationContext();
        UserDbManager.getInstance(getActivity());
        User activeUser = appContextpsc.getActiveUser();
        com.mirelor.data.db.bean.DataInfoBean dataInfo = dataDbHelper
                .queryModelDataInfo(curUserSn);
        // For logged-in users on the log tab (0), a pick before the earliest stored data is moved
        // up to it. minDataTime is in seconds, so 1,000,000 becomes 1,000,000,000 ms before
        // comparing and clamping.
        if (activeUser!=null&&!activeUser.isTemp()){
            if(showIndex==0 && dataInfo != null
                    &&   c.getTime().getTime()<dataInfo.getMinDataTime()*1000L)
            {
                c.setTimeInMillis(dataInfo.getMinDataTime() * 1000L);
                year=c.get(Calendar.YEAR);
                monthOfYear=c.get(Calendar.MONTH);
                dayOfMonth=c.get(Calendar.DAY_OF_MONTH);

            }
        }

        // Builds the chosen day as a timestamp, starting from the current time and the picked
        // year, month and day.
        long selectedDate = DateUtils.getAppointDateByDate(
                System.currentTimeMillis(), year, monthOfYear, dayOfMonth)
                .getTime();


        Bundle argument = getArguments();
        // The month label is left untouched in friend-detail mode.
        if (argument==null || TextUtils.isEmpty(argument.getString("from")) || !argument.getString("from").equals("friend_detail")){

            setCurrentDate(selectedDate, null);
        }

        if (f != null) {
            // Both times are cut to the start of their month, and the child is told only when the
            // month changes. It receives the start of the new month (c2), not the exact day
            // picked.
            long c1 = DateUtils.getDateZeroMonth(f.getDatetime()).getTime();
            long c2 = DateUtils.getDateZeroMonth(selectedDate).getTime();
            if (c1 != c2) {
                f.dateChanged(new Date(c2));
            }
        }

    }

    @Override
    public void onDatetimeChanged(long date, Fragment sender) {
        // Children report their own date moves here; the label follows except in friend-detail
        // mode.
        Bundle argument = getArguments();
        if (argument==null || TextUtils.isEmpty(argument.getString("from")) || !argument.getString("from").equals("friend_detail")){

            setCurrentDate(date, sender);
        }
    }

    @Override
    public void onDestroy() {
        if (loadHandler != null) {
            // Pending messages with code 1 are dropped and the handler reference is cleared before
            // its looper is stopped.
            loadHandler.removeMessages(1);
            loadHandler = null;
        }

        if (handlerThread != null) {
            // Quitting ends the worker thread. Because loadHandler is null now, a later onCreate
            // builds a new thread.
            handlerThread.quit();
            handlerThread = null;
        }

        if (loadTask != null) {
            // A running load is cancelled; loadUserData checks isCancelled between its steps.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While a download is running, a shown loading dialog is closed before the fragment leaves
        // the screen.
        if (AppState.dataDownLoading) {
            ensureLoadingDialog();
            dismissLoadingDialog();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The download flag decides whether the loading dialog is shown again on return.
        if (AppState.dataDownLoading) {
            ensureLoadingDialog();
            loadingDialog.show(getActivity(), getActivity()
                    .getResources().getString(R.string.loading), false);
        } else {
            dismissLoadingDialog();
        }

        Bundle argument = getArguments();
        if (argument != null && !TextUtils.isEmpty(argument.getString("from")) && argument.getString("from").equals("friend_detail")) {

            if(argument != null && !TextUtils.isEmpty(argument.getString("from")) && argument.getString("from").equals("friend_detail")){


                // Only the first resume starts the friend load; handleResult sets readyLoad to
                // true after a successful load, so later resumes do not reload.
                if (!readyLoad) {
                    ensureLoadingDialog();
                    dismissLoadingDialog();

                    loadingDialog.show(getActivity(), getActivity()
                            .getResources().getString(
                                    R.string.get_friend_data_info));

                    // An earlier task is cancelled so at most one load runs.
                    if (loadTask != null)
                    {
                        loadTask.cancel(true);
                    }

                    loadTask = new DataLoadTask();
                    loadTask.execute(curUserSn, curUserName);
                }


            }


        }else {

            if(!"doctor".equals("mirelor")) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Outside friend-detail mode the shared bar is made visible and this fragment
                // registers with MainActivity as its receiver and current page.
                mainActivity.getCommonBarContainer().setVisibility(View.VISIBLE);
            }

            PreferenceHelper.newInstance(getActivity()).setValue("CURRENT_FRAGMENT_INDEX", 2);
            MainActivity mainAct = (MainActivity) getActivity();
            mainAct.putReceive(this);
            mainAct.setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);

            refreshTitleBar();

            // A family member picked elsewhere is stored in the preferences. When both its name
            // and sn are set, the view switches to that person. The name gets the family prefix
            // unless the sn is the active user's own.
            if (!StringUtils.isEmpty(appPrefs.getFamilyName()) && !StringUtils.isEmpty(appPrefs.getFamilySn())) {
                curUserSn = appPrefs.getFamilySn();
                if (!curUserSn.equals(appContext.getActiveUser().getSn())) {
                    curUserName = getResources().getString(R.string.family) + appPrefs.getFamilyName();
                } else {
                    curUserName = appPrefs.getFamilyName();
                }

                curSettings = dataDbHelper.querySettings(curUserSn);

                changeCurrentUser(curUserSn, curUserName);

                // Both values are cleared after use, so the switch happens only once.
                appPrefs.setFamilySn("");
                appPrefs.setFamilyName("");
            }

        }



        if ("doctor".equals("mirelor")) {
            if (!readyLoad) {
                ensureLoadingDialog();
                dismissLoadingDialog();

                loadingDialog.show(getActivity(), getActivity()
                        .getResources().getString(
                                R.string.get_patient_data_info));

                if (loadTask != null)
                    loadTask.cancel(true);

                loadTask = new DataLoadTask();
                loadTask.execute(curUserSn, curUserName);
            }
        }

    }


    private void requestDataMinTime() {

        AppContext appContextpsc = (AppContext) getActivity().getApplicationContext();
        User user = appContextpsc.getActiveUser();
        // Temporary users have no token, so no request is sent.
        if (user.isTemp()) {
            return;
        }

        final com.mirelor.data.db.ModelDataDao dbHelper = com.mirelor.data.db.ModelDataDao
                .getInstance(getActivity());
        // 请求用户数据的最小时间

        HashMap<String, String> params = new HashMap<String, String>();
        // ctime is the current time in seconds. csign is the MD5 of (the MD5 of ctime plus the
        // token) followed by the fixed salt string; the server checks the request against it.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", user.getAccessToken());
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + user.getAccessToken()) + "YOUR_CSIGN_SALT"));

        // The reply is handled by ModelDataMinTimeListener, which gets this fragment, the database
        // helper and the user.
        VolleyNetClient.getClient(getActivity()).requestJsonData(
                DataUrls.GET_USER_DATA_INFO_MINTIME, params,
                new ModelDataMinTimeListener(this, dbHelper, user));

    }


    public void startOperationActivity(Bundle extras) {

        // A null bundle is replaced, so callers may pass none.
        if(extras==null){
            extras=new Bundle();
        }

        extras.putBoolean("operation_from", true);
        extras.putString("currentSn", getCurUser());

        // Opened with request code 5001, which onActivityResult handles.
        DataModule.getInstance(getActivity()).showActivityForResult(this,
                5001, 5001, extras);
    }

    @Override
    public void putFragment(DataFragmentBase fragment) {
        if (fragmentMap != null) {
            // Keyed by class name, the same string as the tab tag. A second fragment of the same
            // class replaces the first, and each registered child gets this host as its data
            // source.
            fragmentMap.put(fragment.getClass().getName(), fragment);
            fragment.setDataSource(this);
        }
    }

    @Override
    public void queryData(int startIndex, DataAction action,
            long endTime, long startTime, boolean forceLoad) {
        // Adds the current user, the change stamp and whether another user is shown; the request
        // runs on the worker thread and answers through dataHandler.
        LoadDataHandler.sendLoadMessage(loadHandler,
                dataHandler, action, lastChangeTime,
                startIndex, curUserSn, endTime, startTime,
                forceLoad, isShowFriend());
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog comes from LoadingDialog.getInstance and is kept in the field.
            loadingDialog = LoadingDialog.getInstance();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null)
        {
            // Safe to call when nothing is showing: only a showing dialog is dismissed.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void ensureLoadThread() {
        // Guarded by loadHandler, so calling again does not start a second thread.
        if (loadHandler == null) {
            handlerThread = new HandlerThread("load data worker thread",
                    Process.THREAD_PRIORITY_BACKGROUND);

            handlerThread.start();

            // The handler gets the worker's looper, so its messages run on that background thread.
            loadHandler = new LoadDataHandler(handlerThread.getLooper(),
                    getActivity());
        }
    }

    private void ensureDataHandler() {
        if (dataHandler == null) {
            dataHandler = new DataFragmentHandler(this);
        }
    }

    void updateTipVisibility(boolean visible) {
        // Only the visible tab's tip changes; nothing happens if none is registered.
        DataFragmentBase base = getCurrentFragment();
        if (base != null) {
            base.setTipVisible(visible);
        }
    }

    /**
     * Runs loadUserData in the background and handleResult on the UI thread. errorMessage, set in
     * the background, is read after the task finishes.
     */
    public class DataLoadTask
            extends
            AsyncTask<String, Void, Boolean> {
        private String errorMessage;
        private String  userSn;
        private String userName;
        private com.mirelor.data.db.bean.DataInfoBean friendDataInfo;
        private ModelDataSettings friendSettings;

        public String getUserSn() {
            return userSn;
        }

        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadUserData(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * Clears loadTask first, so a new load can start even when this one ends early with the
         * family dialog.
         */
        protected void handleResult(Boolean result) {
            // 清空查询任务变量
            loadTask = null;

            // 关闭显示的Dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (result) {
                // 加载成功

                boolean isFriend = false;
                User user = appContext.getActiveUser();

                // A family friend with no data yet (minDataTime 0) gets the bind-family dialog,
                // and the user is not switched.
                if (user != null && !user.isTemp() && getActivity() != null) {
                    ModelFriend friend = FriendDao.getInstance(
                                    getActivity().getApplicationContext())
                            .queryFriend(user.getSn(), userSn);
                    if (friend != null && friend.isFamily()) {
                        if (friendDataInfo.getMinDataTime() == 0) {
                            showBindFamilyDialog(userSn);
                            return;
                        } else {
                            isFriend = true;
                        }
                    }
                }
                // The task's settings and data range become the current ones before the switch, so
                // children reload with them.
                curSettings = friendSettings;
                modelDataInfo = friendDataInfo;


                if (!readyLoad) {
                    // 第一次加载数据，加载完成之后，
                    readyLoad = true;
                }
                // Switching reloads every child for the loaded user.
                changeCurrentUser(userSn, userName);
                // Family members opened outside friend-detail mode are announced with broadcast
                // 51, carrying "fsn" and "fname".
                if (isFriend && !isFriendView) {
                    Bundle b = new Bundle();
                    b.putString("fsn", userSn);
                    b.putString("fname",
                            userName);
                    UIBroadcastReceiver.sendBroadcast(getActivity(),
                            51, b);
                }

            } else {
                // When no step gave a reason, the generic get_friend_data_failed text is used.
                if (errorMessage == null && isAdded()) {
                    errorMessage = getActivity().getResources().getString(
                            R.string.get_friend_data_failed);
                }

                // 加载失败，提示错误
                if (isAdded()) {
                    CustomToast.showToast(getActivity(), errorMessage,
                            CustomToast.DNUSHORT);

                    // 首次加载失败时关闭页面
                    if (!readyLoad && getActivity() != null) {

                        getActivity().finish();
                    }
                }
            }
        }

        protected Boolean loadUserData(String... params) {
            // params[0] is the user sn and params[1] the name; both are stored for handleResult.
            userSn = params[0];
            userName = params[1];

            if (getActivity() == null) {
                return false;
            }

            if (isCancelled()) { // 如果任务已取消，停止操作
                return false;
            }

            User user = appContext.getActiveUser();

            // The local settings come first; for other users they are replaced by the server copy
            // below.
            ModelDataSettings tachSettings = dataDbHelper
                    .querySettings(userSn);
            ModelDataSettings defSettings = new ModelDataSettings(
                    getActivity());

            try {
                // 第一步：验证用户的迁移状态
                boolean isUserMigrate = false;
                if (getActivity() != null) {
                    // Step one: the user has to be migrated. If not, the load stops with the
                    // user_not_migrate text.
                    isUserMigrate = UserUtils.isUserMigrate(getActivity(),
                            user.getAccessToken(), userSn);
                }
                if (!isUserMigrate) {
                    // 如果当前用户没有迁移，给一个提示
                    if ("doctor".equals("mirelor")) {
                        if (getActivity() != null) {
                            errorMessage = getActivity().getResources()
                                    .getString(R.string.patient_not_migrate);
                        }
                    } else {
                        if (getActivity() != null) {
                            errorMessage = getActivity().getResources()
                                    .getString(R.string.user_not_migrate);
                        }
                    }

                    return false;
                }

                if (isCancelled()) { // 如果任务已取消，停止操作
                    return false;
                }

                // 第二步：加载好友信息
                if (getActivity() != null && !userSn.equals(getOwnUser())) {

                    DataService.getFriendUserInfo(getActivity(), userSn,
                            user.getAccessToken());
                    // 查询好友的设置信息
                    tachSettings = DataService.getFriendTarget(getActivity(),
                            user.getAccessToken(), userSn);
                }

                // Without settings the load fails with the get_friend_data_failed text.
                if (tachSettings == null) {
                    if ("doctor".equals("mirelor")) {
                        if (isAdded() && getActivity() != null) {
                            errorMessage = getActivity().getResources()
                                    .getString(R.string.get_patient_data_failed);
                        }
                    } else {
                        if (getActivity() != null) {
                            errorMessage = getActivity()
                                    .getResources()
                                    .getString(R.string.get_friend_data_failed);
                        }
                    }

                    return false;
                } else {
                    // Settings the user edited are stored as they are. Otherwise recommended
                    // ranges for the user's group fill the default settings, which are given the
                    // user's uid and stored.
                    if (tachSettings.isUserModify()) {
                        dataDbHelper.updateSettings(tachSettings);
                    } else {
                        TargetRange targets = TargetRange.getByGroup(UserUtils
                                .getUserGroup(getActivity(), userSn));
                        defSettings.resetValuesFromRecommendValues(targets);
                        if (defSettings != null) {
                            defSettings.setUid(userSn);
                            dataDbHelper.updateSettings(defSettings);
                        }
                    }
                }

                if (isCancelled()) { // 如果任务已取消，停止操作
                    return false;
                }
            } catch (AppException e) {
                Logger.printThrowable(e);
                try {
                    if (getActivity() != null) {
                        errorMessage = e.getExceptionDescprit(getActivity());
                    }
                } catch (Exception e1) {
                    Logger.printThrowable(e1);
                }
                return false;
            }

            // 查询用户的数据范围
            com.mirelor.data.db.bean.DataInfoBean info = dataDbHelper.queryModelDataInfo(userSn);

            // The local data range is used unless it is missing or its minTime is 0. Then it is
            // fetched from the server, and a null answer fails with user_not_friend.
            if (info == null || info.getMinTime() == 0) {
                try {
                    //如果本地没有数据信息，就从服务器获取
                    if (getActivity() != null)
                        info = DataService.getFriendDataInfo(getActivity(),
                                userSn, user.getAccessToken());

                    if (info == null) {
                        if (isAdded()) {
                            errorMessage = getActivity().getResources()
                                    .getString(R.string.user_not_friend);
                        }
                        return false;
                    } else {
                        info.setUid(userSn);
                    }
                } catch (AppException e) {
                    Logger.printThrowable(e);
                }

            }

            //另外取数据最小时间
            com.mirelor.data.db.bean.DataInfoBean dataInfoMinTime=null;
            // The earliest data time comes from a separate request, and its failures are only
            // printed.
            try {
                if (getActivity() != null)
                    dataInfoMinTime=DataService.getFriendDataInfoMinTime(getActivity(),
                            userSn, user.getAccessToken());
            } catch (AppException e) {
                e.printStackTrace();
            }
            if(dataInfoMinTime!=null)
            {
                dataInfoMinTime.setUid(userSn);
                com.mirelor.data.db.ModelDataDao db = com.mirelor.data.db.ModelDataDao
                        .getInstance(getActivity());
                if (db != null) {
                    if(info!=null)
                    {
                        long minDataTime=dataInfoMinTime.getMinDataTime();
                        // The fetched earliest time is copied into info before info is written
                        // with updateDataInfoMInTime.
                        info.setMinDataTime(minDataTime);
                    }
                    db.updateDataInfoMInTime(info);
                }
            }


            // Same rule as when storing: edited settings win, otherwise the recommended defaults
            // are used.
            if (tachSettings.isUserModify()) {
                friendSettings = tachSettings;
            } else if(defSettings != null) {
                friendSettings = defSettings;
            }

            friendDataInfo = info;

            return true;
        }

    }

    private void showBindFamilyDialog(final String friendSn) {
        // Two-button reminder; the confirm choice goes to FamilyReminderConfirmListener with the
        // friend's sn.
        NetworkUtils.showTwoButtonDialog(getActivity(),
                getString(R.string.reminder_family_tip), getString(R.string.bound_no),
                getString(R.string.bound_yes), null,
                new FamilyReminderConfirmListener(this, friendSn));
    }

    /**
     * 显示加载提示并开始加载指定用户的数据
     */
    final void loadFriendData(String sn, String name) {
        ensureLoadingDialog();
        // Closes any dialog already showing before showing the loading text for this load.
        loadingDialog.dismiss();

        if ("doctor".equals("mirelor")) {
            loadingDialog.show(getActivity(), getActivity()
                    .getResources().getString(R.string.get_patient_data_info), false);
        } else {
            loadingDialog.show(getActivity(), getActivity()
                    .getResources().getString(R.string.get_friend_data_info), false);
        }

        // A previous load is cancelled so only the newest request is in flight.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new DataLoadTask();
        loadTask.execute(sn, name);
    }

    void showFriendListDialog(final View view) {
        view.setEnabled(false);
        // The view is disabled while the dialog is built. A temporary user is routed to activity
        // 2201 instead of getting a list.
        if(appContext.getActiveUser() == null) {
            return;
        } else if(appContext.getActiveUser().isTemp()) {
            ActivityRouter.getInstance(getActivity()).showActivity(2201);
        } else {
            View v;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The adapter marks curUserSn and lists the patients stored for the active user.
            FriendListAdapter mAdapter = new FriendListAdapter(getActivity(), curUserSn);

            PatientDao patientDao = PatientDao.getInstance(getActivity());

            mAdapter.setPatients(patientDao.queryPatients(appContext.getActiveUser().getSn()));

            mAdapter.notifyDataSetChanged();

            v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.data_main_friend_list, null);

            ExpandableListView friendList = (ExpandableListView) v
                    .findViewById(R.id.data_main_friend_list);

            friendList.setGroupIndicator(null);
            friendList.setDividerHeight(0);
            friendList.setAdapter(mAdapter);
            // Every group is expanded at once; the group indicator and dividers are removed.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                friendList.expandGroup(i);
            }

            builder.setView(v);
            final AlertDialog dialog = builder.show();

            // Listeners are attached after the dialog is shown; the child listener gets the
            // adapter and the dialog.
            friendList.setOnGroupClickListener(new DataGroupClickListener(this));
            friendList.setOnChildClickListener(new DataPatientChildClickListener(this, mAdapter, dialog));
        }
        view.setEnabled(true);
    }

}
