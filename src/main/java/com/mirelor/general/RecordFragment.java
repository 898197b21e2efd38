/*
 * Drives the home screen that shows one person's blood sugar: the latest reading, monthly and
 * 28-day statistics, the target range, a suggestion text and, when the signed-in account has
 * insulink devices, a before/after meal pair. onCreateView inflates the root view once, settles
 * which sn is shown (currentSn) against the signed-in sn (loginSn), and calls refreshWithState,
 * which rebuilds the inner layout (initLayout) and fills it through refreshData and
 * refreshStatistics. Switching to a family member goes changeFamilyUser, then FriendTargetTask,
 * then changeCurrentUser and reloadMonthData, which hands loading to a background HandlerThread
 * whose results come back on callbackHandler. onActionReceive reacts to numbered app-wide actions
 * such as login, family selection and device connect events. A two-hour reminder runs through
 * toggleReminder, startReminder and cancelReminder, backed by AlarmScheduler, a Timer and a
 * persisted running flag.
 */
package com.mirelor.general;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.messager.MessagerService;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.AppActionURLSpan;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.DataModule;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.data.facade.DataFacadeView;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.log.views.DataLogValueView;
import com.mirelor.data.main.DataFragment;
import com.mirelor.data.main.LoadDataHandler;
import com.mirelor.data.trend.views.DataTrendPopupWindow;
import com.mirelor.data.views.DataValueView;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.message.FriendModule;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.rankinglist.router.RankingRouter;
import com.mirelor.reminder.alarm.AlarmCode;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.interf.UserUtils;
import com.mirelor.user.main.UserApiUrls;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：首页页面Fragment；
 * <p/>
 */
public class RecordFragment extends DataFragmentBase implements View.OnClickListener, DataTrendPopupWindow.OnPopupViewClickListener {

    private static final String TAG = "fragemnt";
    /**
     * Two hours in milliseconds (2 × 60 × 60 × 1000 = 7,200,000); toggleReminder adds it to the
     * current time to get the moment the reminder fires.
     */
    public static final long REMINDER_PERIOD = 2 * 60 * 60 * 1000;
    public static final String NEVER_REMINDER_AGAIN = "never";
    public static final String IS_ALARM_RUNNING = "isAllarmRunning";
    /**
     * Static and shared by every instance; startReminder puts it back to the full REMINDER_PERIOD
     * each time a countdown starts.
     */
    public static long SURPLUS_TIME = REMINDER_PERIOD;
    /**
     * Message code that onPause removes from handler when it stops the countdown timer.
     */
    private static final int TIMER_RUNNING = 0;
    private static final int TIMER_STOP = 5;
    /**
     * Delay in milliseconds before cancelTipTask runs after a device is found (action 74); action
     * 69 removes that callback once the device reports connected.
     */
    private static int TIME_INTERVAL_CANCLE_TIPS = 8000;
    private ScrollView scrollView;
    private final long dayMillis = 24 * 60 * 60 * 1000;
    private final int cancelAlarmCode = 3;
    private final int startAlarmCode = 4;
    /**
     * saveFoodPhoto sends this code (8) to messageHandler; it differs from SHOWTIP (2), so the two
     * must not be swapped when the handler is changed.
     */
    private final int showTipCode = 8;


    /**
     * After action 69, switchTask is posted with this 5-second delay; action 70 removes it when it
     * opens the data screen itself, so only one of the two paths starts that screen.
     */
    private static final int SWITCH_TO_ACTIVITY_INTERVAL = 5000;
    /**
     * Single shared instance handed out by newInstance.
     */
    private static RecordFragment recordFragment;
    /**
     * Starts true; FriendTargetTask.onResult closes the host activity on failure only while this
     * is false, and the only place that sets it false sits in the onCreateView branch whose
     * condition never holds.
     */
    boolean initialized = true;
    private TextView simulateView;
    private TextView unnormalPercentView;
    private TextView timeView;
    private TextView unnormalView;
    /**
     * Three slots filled by onSaveInstanceState: the camera file's absolute path, its plain path
     * and photoPath, stored under FILEINFO and read back in onCreate.
     */
    String[] fileInfo = new String[3];
    private TextView sugarTargetView;
    private DataValueView guessValueView;
    private TextView suggestText;
    private TextView askDoctorView;
    IconTextView addIcon;
    private LinearLayout submitSuggestsLayout;
    FrameLayout addDataLayout;
    private RelativeLayout sugarTargetLayout;
    private LinearLayout dataTrendGroup;
    private LinearLayout containerLayout;
    private File cameraFile;
    private LinearLayout seeDataLayout;
    private LinearLayout deviceTestLayout;
    private TextView testTimeText;
    private TextView askDoctorBadge;
    private LinearLayout bannerContainer;
    private LinearLayout normalDataLayout;
    private TextView simuView;
    private TextView iconLabel;
    private DataFacadeView facadeView;

    private static final String FILEINFO = "filinfo";


    /**
     * Daemon Timer created lazily by initTimer; cancelReminder and onPause cancel it and set it to
     * null, so the next startReminder builds a fresh one.
     */
    Timer timer;

    private static final int POP_DISMISS_INTERVAL = 1000;

    /**
     * Target settings for currentSn, reloaded on every onResume; showPreData and showAfterData use
     * them to colour readings.
     */
    ModelDataSettings settings;

    AppSettings preferences;
    ModelDataDao dataDao;
    Context context;
    AppContext appContext;

    CommonBarView commonBarView;
    ViewGroup placeHolder;

    /**
     * Created once in initHandler; carries countdown messages (TIMER_RUNNING) and the delayed
     * cancelTipTask.
     */
    Handler handler;

    private static final int RESULT_CAPTURE_IMAGE = 5;

    /**
     * Request code for the QR capture screen opened by openQrCapture.
     */
    private static final int REQUEST_CODE_ADD_DOCTOR_CODE = 30;
    /**
     * Request code for the add-data screen; onActivityResult reacts only when it returns
     * RESULT_CANCELED.
     */
    private static final int REQUEST_CODE_ADD_DATA = 40;
    /**
     * Used with the host activity's startActivityForResult, so that result goes to the activity,
     * not to this fragment.
     */
    private static final int REQUEST_CODE_SYN_INSULINK_DATA = 50;
    /**
     * Sent to messageHandler by requestUrl before the scanned URL is requested.
     */
    private static final int CANCLE_ALARM = 3;
    private static final int START_ALARM = 4;
    private static final int GET_SUGGEST = 6;
    private static final int SHOWTIP = 2;

    boolean tipFlag = false;
    /**
     * Static; set true by refreshWithState whenever an active user exists. onResume reads it to
     * choose a statistics-only refresh over a full rebuild.
     */
    private static boolean IS_HAVE_DATA;

    String currentName, fromSource;
    private String loginName;

    /**
     * The sn whose data is on screen. When it differs from loginSn, the add-data and target
     * controls are disabled in initLayout.
     */
    String currentSn;

    private ModelData latestData;
    private String loginSn;
    private String phoneNumber = "";
    ModelInsulink insulinkCache = new ModelInsulink();
    FragmentActivity hostActivity;
    private View rootView;
    private TextView connectSuccessView;
    RelativeLayout connectEquipmentLayout;
    private Dialog dialog;
    boolean pendingReload = false;

    /**
     * Posted on handler with TIME_INTERVAL_CANCLE_TIPS after action 74 and removed again by action
     * 69.
     */
    private Runnable cancelTipTask = new ConnectionCheckRunnable(this);
    private boolean resumeFlag;
    /**
     * Set by the login action (2); onResume re-enables add-data and target editing once, after
     * which the flag is cleared.
     */
    private boolean buttonsNeedEnable = false;
    private boolean resumed;
    private Runnable switchTask = new InsulinkDataRunnable(this);
    private Handler delayHandler = new Handler();
    /**
     * pendingSn and pendingName are set by action 51 and moved into currentSn and currentName by
     * onCreateView only after the family check passes; they are cleared when no signed-in user
     * exists.
     */
    private String pendingSn = "";
    private String pendingName = "";
    private DataLogValueView preValueView, afterValueView;
    private IconTextView preInsulinView, preFoodView, preSportView;
    private TextView afterPointText, preInsulinNameText, recordDateView, prePointText;
    /**
     * Set on login so the next onResume does one full refreshWithState instead of only refreshing
     * statistics, then it is cleared.
     */
    private boolean forceRefresh = false;

    RelativeLayout connectFailureLayout;

    private long latestDataTime;

    /**
     * Two-element range [low, high] for the latest reading's time point, taken from the data
     * settings.
     */
    private float[] targetRange;

    private PatientDao patientDao;

    LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private ArrayList<ModelInsulink> insulinkList;

    private UserDbManager userDao;
    /**
     * At most one friend-target fetch is kept; changeFamilyUser cancels the previous one before
     * starting another.
     */
    private FriendTargetTask friendTargetTask;
    private View insulinkDataView;
    private LinearLayout insulinkHaveData;
    private LinearLayout insulinkNoData;
    private ModelData preData;
    private ModelData afterData;


    private PopupWindow tipPopup;
    private ImageView searchIcon;
    private IconTextView notConnectIcon;
    private BluetoothAdapter bluetoothAdapter;

    private ArrayList<ModelInsulinkPlan> planList;


    String loadSn, loadName;
    /**
     * Time of the last user change, passed with each load request to LoadDataHandler.
     */
    private long changeTime;
    private LoadDataHandler loadHandler;
    /**
     * loadThread is the background thread whose looper runs loadHandler; both are built once in
     * initLoadThread.
     */
    private HandlerThread loadThread;

    /**
     * True when the active user has insulink records. It picks between the insulink layout and the
     * normal layout and decides which latest-data query refreshStatistics uses.
     */
    private boolean hasInsulink = false;
    private static String cacheId;
    /**
     * Holds f_sn only when a signed-in user views someone else; it is null for temp users and for
     * the user's own data.
     */
    private Map<String, String> suggestParams;

    AlarmScheduler alarmManager;
    long reminderTime;

    /**
     * Static device and version of the currently connected insulink. Action 69 sets the device;
     * updateInsulinkVersion works only when both are set.
     */
    public static ModelInsulink CURENTINSULINK;
    public static String CURENTINSULINKVERSION;//当前胰岛素版本信息

    /**
     * Set by action 51 so the next onResume rebuilds the screen with a full refresh.
     */
    private boolean pendingFamilyLoad = false;
    private Dialog bottomDialog;
    private String photoPath;

    Handler messageHandler = new RecordHandler(this);
    /**
     * Receives load results from LoadDataHandler, which runs on loadThread.
     */
    Handler callbackHandler = new FamilyCheckHandler(this);

    /**
     * Registered on the application context in onCreateView for the read-version-success
     * broadcast.
     */
    private final BroadcastReceiver versionReceiver = new VersionReceiver(this);


    public RecordFragment() {
    }

    /**
     * The load thread and handler are created before any view exists, so the first refresh can
     * already post load work.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadThread();
        initHandler();
        hostActivity = getActivity();
        if (savedInstanceState != null) {
            // If the bundle lacks the key, getStringArray returns null and replaces the default
            // array; onSaveInstanceState checks fileInfo for null before writing to it.
            fileInfo = savedInstanceState.getStringArray(FILEINFO);
        }
    }

    /**
     * Expects the cursor to be on one contact row. If the contact has a phone number, its phone
     * rows are queried by contact id; otherwise, or when no row is a mobile number, the result is
     * "".
     */
    private String readPhoneNumber(Cursor cursor) {
        String phoneNumber = "";
        int hasPhoeNumber = cursor.getInt(cursor
                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        if (hasPhoeNumber > 0) {
            /**
             * 获取联系人的id号
             */
            String id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            /**
             * 获得电话号码
             */
            Cursor phoneCursor = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                    null, null);
            if (phoneCursor != null) {
                if (phoneCursor.moveToFirst()) {
                    while (!phoneCursor.isAfterLast()) {
                        int phoneColumn = phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int phoneTypeColumn = phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        int phoneType = phoneCursor.getInt(phoneTypeColumn);
                        String phoneValue = phoneCursor.getString(phoneColumn);
                        // Only mobile-type numbers are kept, and a later mobile row overwrites an
                        // earlier one, so the last mobile number in the cursor is returned.
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                phoneNumber = phoneValue;
                                break;

                        }
                        phoneCursor.moveToNext();
                    }
                    if (!phoneCursor.isClosed()) {
                        phoneCursor.close();
                    }
                }
                phoneCursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * Shorthand for a full rebuild with check state 0.
     */
    private void refreshView() {
        refreshWithState(0);
    }


    /**
     * 刷新，首页
     */
    void refreshWithState(int checkState) {
        // checkState only goes into the log with a timestamp; each caller passes its own number
        // (0, 390, 409, 1183 and so on) so the log shows which path triggered the refresh.
        NetworkUtils.writeToSd("checkState = " + System.currentTimeMillis() + " , flag = " + checkState);
        if (commonBarView == null) {
            commonBarView = ((MainActivity) getActivity()).getCommonBarView();
        }
        // The placeholder is emptied before rebuilding; with no active user it stays empty and
        // nothing is loaded.
        placeHolder = (ViewGroup) rootView.findViewById(R.id.place_holder);
        placeHolder.removeAllViews();
        if (appContext.getActiveUser() != null) {
            IS_HAVE_DATA = true;
            initLayout();
            refreshData(currentSn);
        }
    }

    /**
     * 发送数据请求；
     * @param newDataObjectsNum 加载数量
     * @param action 数据操作类型
     * @param loadReminders 是否加载提醒
     * @param reminderSn 用户SN
     * @param name 用户名
     */
    private void loadData(int newDataObjectsNum, DataAction action, long utcBegin, long utcEnd, boolean loadReminders, String reminderSn, String name) {
        // The requested sn and name are kept in fields; loadSn is also the sn sent to the worker.
        loadSn = reminderSn;
        loadName = name;
        // Hands the request to loadHandler on the background thread; results come back to
        // callbackHandler on the thread that created it. changeTime travels with the request.
        LoadDataHandler.sendLoadMessage(
                loadHandler, callbackHandler, action, changeTime, newDataObjectsNum,
                loadSn, utcBegin, utcEnd, loadReminders, true
        );
    }

    /**
     * 刷新数据
     *
     * @param sn SN
     */
    private void refreshData(String sn) {
        // Title first, then the facade chart, then the statistics and latest-reading block, all
        // for the same sn.
        refreshTitleBar();
        if (facadeView != null) {
            facadeView.refreshData(sn);
        }
        refreshStatistics(sn);
    }

    /**
     * 保存家人信息
     * @param familySn sn
     * @param familyName 姓名
     */
    final void saveFamilyInfo(String familySn, String familyName) {
        // Persists the chosen family member so other screens can read it; onDestroy and the login
        // action clear both values.
        preferences.setFamilyName(familyName);
        preferences.setFamilySn(familySn);
    }

    /**
     * 改变用户
     *
     * @param userSn  userSn
     * @param userName userName
     */
    private void changeFamilyUser(String userSn, String userName, boolean isFromCache) {
        // A dialog that is already showing is dismissed first, so a second call does not stack
        // dialogs. Offline, the switch happens from local data only when the call is not from
        // cache, the sn is non-empty and a stored reading exists; otherwise a toast appears.
        // Online, FriendTargetTask fetches the member's targets and completes the switch. The call
        // from onCreateView passes isFromCache true, so offline it always ends in the toast.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        }
        loadingDialog.dismiss();
        loadingDialog.showWithLimt(getActivity(), getActivity().getResources()
                .getString(R.string.get_friend_data_info), false);

        if (friendTargetTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older task's
            // onResult never switches users after a newer selection.
            friendTargetTask.cancel(true);
        }
            if (NetworkUtils.isNetworkConnected(getActivity()) == false) {
                if (!isFromCache && !StringUtils.isEmpty(userSn) && dataDao.getLastestData(userSn) != null) {
                    MobclickAgent.onEvent(getActivity(), "c233");
                    saveFamilyInfo(userSn, userName);
                    // The title shows the family label followed by the member's name.
                    setCurrentUser(userSn, getString(R.string.family) + userName);
                    refreshWithState(2248);
                    Log.d("checkstate", "check-----family");
                    refreshData(userSn);
                    // Adding data is turned off while someone else's readings are shown.
                    addDataLayout.setClickable(false);
                    addIcon.setVisibility(View.GONE);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    ToastUtils.ToastMessage(getActivity(),
                            getString(R.string.network_not_connected));
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            } else {
                MobclickAgent.onEvent(getActivity(), "c233");
                friendTargetTask = new FriendTargetTask();
                friendTargetTask.execute(new String[]{userSn, userName});
            }

    }

    /**
     * Does nothing until initInsulinkView has bound both icons; true shows the sync icon, false
     * shows the not-connected icon.
     */
    private void showInsulinkIcon(boolean isInsulinkIconShow) {
        if (searchIcon == null || notConnectIcon == null) {
            return;
        }
        if (isInsulinkIconShow) {
            notConnectIcon.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            notConnectIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
    }

    private void initLayout() {
        // A new layout is inflated on every refresh and swapped into placeHolder at the end, so
        // every view field below points to the newest copy.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recorded_layout, null);
        normalDataLayout = (LinearLayout) layout.findViewById(R.id.normal_data);
        insulinkDataView = layout.findViewById(R.id.insulink_data);
        // Devices are looked up for the active (signed-in) user, not for currentSn, so the
        // insulink layout depends on the signed-in account even while a family member is shown.
        ArrayList<ModelInsulink> result = InsulinkRecordDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser().getSn());

        if (result != null && result.size() > 0) {
            hasInsulink = true;
        } else {
            hasInsulink = false;
        }

        if (hasInsulink == true) {
            insulinkDataView.setVisibility(View.VISIBLE);
            normalDataLayout.setVisibility(View.GONE);
            initInsulinkView(insulinkDataView);
        } else {
            insulinkDataView.setVisibility(View.GONE);
            normalDataLayout.setVisibility(View.VISIBLE);
        }

        connectFailureLayout = (RelativeLayout) layout.findViewById(R.id.connect_failure);
        TextView closeView = (TextView) layout.findViewById(R.id.close_tip);
        closeView.setOnClickListener(new HideTipClickListener(this));
        TextView connect = (TextView) layout.findViewById(R.id.failure_tip);
        connect.setOnClickListener(new AddDeviceClickListener(this));
        // The connection-failure tip is hidden for temp users and when the not-bound preference is
        // set.
        if (appContext.getActiveUser().isTemp() || preferences.getNotbound() == true)
            connectFailureLayout.setVisibility(View.GONE);

        bannerContainer = (LinearLayout) layout.findViewById(R.id.banner_container);
        // The home page's ad slot holds the banner module's view.
        ModFacadeView bannerView = com.mirelor.banner.BannerModule.getInstance().getFacadeView(getActivity());
        bannerContainer.addView(bannerView);
        bannerView.onResume();
        unnormalPercentView = (TextView) layout.findViewById(R.id.tv_unnormal_percent);
        unnormalView = (TextView) layout.findViewById(R.id.tv_unnormal);
        askDoctorBadge = (TextView) layout.findViewById(R.id.ask_doctor_badge);
        iconLabel = (TextView) layout.findViewById(R.id.icon_tv);
        simuView = (TextView) layout.findViewById(R.id.tv_simu);
        simulateView = (TextView) layout.findViewById(R.id.tv_simulate);
        iconLabel.setOnClickListener(this);
        deviceTestLayout = (LinearLayout) layout.findViewById(R.id.ll_device_test);
        deviceTestLayout.setOnClickListener(this);
        seeDataLayout = (LinearLayout) layout.findViewById(R.id.ll_see_data);
        seeDataLayout.setOnClickListener(this);

        appContext.getMods();
        dataTrendGroup = (LinearLayout) layout.findViewById(R.id.data_trend_group);
        dataTrendGroup.setOnClickListener(this);

        // The data module may return no facade view; when it does, the trend group gets only its
        // own children.
        facadeView = (DataFacadeView) DataModule.getInstance(appContext).
                getFacadeView(getActivity());
        if (facadeView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, (int)getResources().getDimension(R.dimen.px_to_dip_30), 0);
            dataTrendGroup.addView(facadeView, lp);
        }
        askDoctorView = (TextView) layout.findViewById(R.id.data_facade_ask_doctor);
        askDoctorView.setOnClickListener(this);
        submitSuggestsLayout = (LinearLayout) layout.findViewById(R.id.ll_submit_suggests);
        submitSuggestsLayout.setOnClickListener(this);
        sugarTargetLayout = (RelativeLayout) layout.findViewById(R.id.tv_to_sugar_target);
        sugarTargetLayout.setOnClickListener(this);
        sugarTargetView = (TextView) layout.findViewById(R.id.tv_sugar_target);
        suggestText = (TextView) layout.findViewById(R.id.tv_suggest);
        addDataLayout = (FrameLayout) layout.findViewById(R.id.tv_add_data);
        addIcon = (IconTextView) layout.findViewById(R.id.icon_add);
        // currentSn must be non-null here. Only the signed-in user's own data can be added to and
        // have its target edited; INVISIBLE keeps the icon's space so the layout does not shift.
        if (currentSn.equals(loginSn)) {
            addDataLayout.setClickable(true);
            addDataLayout.setOnClickListener(this);
            sugarTargetLayout.setClickable(true);
            addIcon.setVisibility(View.VISIBLE);
        } else {
            addDataLayout.setClickable(false);
            sugarTargetLayout.setClickable(false);
            addIcon.setVisibility(View.INVISIBLE);
        }
        testTimeText = (TextView) layout.findViewById(R.id.fragment_record_test_time);
        guessValueView = (DataValueView) layout.findViewById(R.id.record_havedata_guess_datavalueview);
        // Taps on the value view go to onClick; turning off focus in touch mode keeps a tap from
        // opening the keyboard.
        guessValueView.getValueView().setOnClickListener(this);
        guessValueView.getValueView().setFocusableInTouchMode(false);
        guessValueView.setEditBackground(null);
        guessValueView.setEditable(true);
        guessValueView.setProgressUseType("TYPE_RECORD");
        guessValueView.setProgressViewWidth(NetworkUtils.dip2px(getActivity().getBaseContext(), 12.0F));
        guessValueView.setProgressViewTrackWidth(NetworkUtils.dip2px(getActivity().getBaseContext(), 24.0F));
        placeHolder.removeAllViews();
        placeHolder.addView(layout);


    }

    void toggleReminder(View v) {
        // Taps within one second of the last one are ignored.
        if (NetworkUtils.isDoubleClick(1000L)) {
            return;
        }
        if (getActivity() != null) {
            // The icon's selected state means a reminder is running, so a tap asks to cancel;
            // otherwise the time is stored and started. Example: now = 1,000,000 ms gives a stored
            // time of 8,200,000 ms, which startReminder then schedules.
            if (v.isSelected()) {
                MobclickAgent.onEvent(getActivity(), "c12");
                showCancelReminderDialog();
            } else {
                MobclickAgent.onEvent(getActivity(), "c11");
                long reminderTime = System.currentTimeMillis()
                        + REMINDER_PERIOD;
                // 记录本次设置提醒时间
                preferences.setReminderTime(currentSn,
                        "reminder_period_time", reminderTime);
                startReminder();
            }
        }
    }

    private void showAfterData(ModelData data) {
        // The colour depends on the value, its time point and the cached settings, so settings
        // must already be loaded.
        int colorId = DataCommon.getValueColor(context, data.getValue(), data.getTimePoint(), settings);
        afterValueView.setColor(colorId);
        afterValueView.setValue(DataCommon.formatDataValue(context, data.getValue()));
        afterValueView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
        afterPointText.setText(getString(data.getTimePoint().getResId()));
    }

    /**
     * Settings are read for the sn argument while both statistics queries use currentSn; callers
     * pass currentSn, which keeps them in step.
     */
    private void refreshStatistics(String sn) {
        AppContext f_appContext = (AppContext) getActivity().getApplication();
        ModelDataDao statisticDao = ModelDataDao.getInstance(getActivity().getBaseContext());
        if (f_appContext.getActiveUser() == null) {
            return;
        }
        ModelDataSettings ms = statisticDao.querySettings(sn);
        long t = System.currentTimeMillis();
        ModelStatistic ms1 = statisticDao.getLastMonthStatistic(currentSn, ms, t, false);
        if (ms1 != null) {
            // The month's maximum is rounded and shown as a percentage; when it rounds to "0.0%"
            // both the label and the value are hidden.
            String value = NetworkUtils.round(ms1.maximum)+"%";
            if(value.equals("0.0%")){
                simuView.setVisibility(View.GONE);
                simulateView.setVisibility(View.GONE);
            }else{
                simuView.setVisibility(View.VISIBLE);
                simulateView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(" ");
                simulateView.setText(sb.toString() + value);
            }
        }

        ModelStatistic ms2 = statisticDao.getLast28DayStatistic(currentSn, ms, t);
        if (ms2 != null) {
            float avg = ms2.average;
            DecimalFormat df = new DecimalFormat("0.0%");
            // The average is taken as the in-range fraction, so 1 − average is the out-of-range
            // share; DecimalFormat "0.0%" multiplies by 100, e.g. average 0.875 shows "12.5%".
            String value = df.format(1.0F - avg);
            if (value.equals("0.0%") || ms2.count == 0) {
                // With no readings both views are hidden. With readings but a 0.0% share, the
                // isNotChinese case shows the not-qualified label with "0.0%", and the other case
                // shows only the qualified label.
                if (ms2.count == 0) {
                    unnormalPercentView.setVisibility(View.GONE);
                    unnormalView.setVisibility(View.GONE);
                } else {
                    boolean enNumber = NetworkUtils.isNotChinese(getActivity());
                    if(enNumber){
                        unnormalPercentView.setVisibility(View.VISIBLE);
                        unnormalView.setVisibility(View.VISIBLE);
                        unnormalView.setText(getString(R.string.blood_not_qualified) + " ");
                        unnormalPercentView.setText(value);
                    }else{
                        unnormalView.setVisibility(View.VISIBLE);
                        unnormalView.setText(getString(R.string.blood_qualified));
                        unnormalPercentView.setVisibility(View.GONE);
                    }
                }
            } else {
                unnormalPercentView.setVisibility(View.VISIBLE);
                unnormalView.setVisibility(View.VISIBLE);
                unnormalView.setText(getString(R.string.blood_not_qualified) + " ");
                unnormalPercentView.setText(value);
            }
        }

        //查询最后一个血糖值
        if (hasInsulink)
            latestData = dataDao.getLatestData(sn, true);
        else
            latestData = dataDao.getLatestData(sn, false);
        // Relies on getLatestData returning an object even with no data; a value of 0 or below is
        // treated as no reading.
        if (latestData.getValue() > 0) {
            if (hasInsulink) {
                insulinkHaveData.setVisibility(View.VISIBLE);
                insulinkNoData.setVisibility(View.GONE);
                showRecordPair(latestData);
            }

            boolean enNumber = NetworkUtils.isNotChinese(getActivity());
            // The date is "M/d" when isNotChinese is true and "MM月dd日" otherwise, followed by a
            // new line and the time-point name.
            if(enNumber){
                testTimeText.setText(new StringBuilder()
                        .append(DateUtils.formatDate(latestData.getDataTime(), "M/d"))
                        .append("\n")
                        .append(getResources().getString(latestData.getTimePoint().getResId()))
                        .toString());
            }else{
                testTimeText.setText(new StringBuilder()
                        .append(DateUtils.formatDate(latestData.getDataTime(), "MM月dd日"))
                        .append("\n")
                        .append(getResources().getString(latestData.getTimePoint().getResId()))
                        .toString());
            }

            latestDataTime = latestData.getDataTime();
            if (settings == null) {
                settings = dataDao.querySettings(sn);
            }
            // The range comes from ms, the settings loaded for sn at the top of this method, not
            // from the settings field.
            targetRange = ms.getSettingRangByTimePoint(latestData.getTimePoint());
            StringBuilder sb = new StringBuilder(context.getResources().getString(
                    R.string.data_suggest_target_title)).
                    append(": " + getString(latestData.getTimePoint().getResId()));
            // Builds title, time-point name, then low~high and the unit name; a range of {4.4,
            // 7.0} gives "…4.4~7.0" as formatted by formatDataValueNoHL.
            sb.append(DataCommon.formatDataValueNoHL(context, targetRange[0])).append("~")
                    .append(DataCommon.formatDataValueNoHL(context, targetRange[1]));
            sugarTargetView.setText(sb.toString() + DataCommon.getDataUnit(getActivity()).getName());
            suggestParams = new HashMap<>();
            if (appContext.getActiveUser().isTemp() || sn.equals(loginSn)) {
                suggestParams = null;
            } else{
                suggestParams.put("f_sn", sn);
            }

            Gson gson = new Gson();
            // cacheData is the reading for which a suggestion was last produced, kept as JSON per
            // sn; comparing it decides whether the suggestion must be fetched again.
            ModelData cacheData = gson.fromJson(preferences.getPreModeldata(sn), ModelData.class);
            // Online, a new suggestion is requested when the reading's time, time point or value
            // changed. If nothing changed, a changed target forces local advice; otherwise the
            // stored suggestion text is reused.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                if (cacheData == null || (cacheData.getDataTime() != latestData.getDataTime()
                        || (cacheData.getTimePoint().getPointId() != latestData.getTimePoint().getPointId())
                        || (cacheData.getValue() != latestData.getValue()))) {
                    String json = gson.toJson(latestData);
                    preferences.setPreModeldata(sn, json);
                    requestSuggest(latestData, latestDataTime, targetRange, suggestParams);
                } else {
                    if (preferences.getTargetIsChaneg()) {
                        showSuggestFromDb(latestData, latestDataTime, targetRange);
                    } else {
                        showSuggest(preferences.getPreSuggest(sn));
                    }
                }
            } else {
                // Offline, any change in the reading or the target gives advice computed from the
                // local database, and the cached reading is updated first.
                if ((cacheData == null || (cacheData.getDataTime() != latestData.getDataTime()
                        || (cacheData.getTimePoint().getPointId() != latestData.getTimePoint().getPointId())
                        || preferences.getTargetIsChaneg()
                        || (cacheData.getValue() != latestData.getValue())))) {
                    String json = gson.toJson(latestData);
                    preferences.setPreModeldata(sn, json);
                    showSuggestFromDb(latestData, latestDataTime, targetRange);
                } else {
                    showSuggest(preferences.getPreSuggest(sn));
                }

            }
            guessValueView.setValue(latestData.getValue());
            guessValueView.setUserSettings(ms);
            guessValueView.setUnit(DataCommon.getDataUnit(getActivity()));
            guessValueView.setTimePoint(latestData.getTimePoint());
            guessValueView.setEditTextColor(Color.BLACK);
            guessValueView.getValueView().setImeOptions(EditorInfo.IME_ACTION_GO);

        } else {
            // With no reading, the target falls back to the random time point and the suggestion
            // area asks the user to add data.
            if (hasInsulink) {
                insulinkHaveData.setVisibility(View.GONE);
                insulinkNoData.setVisibility(View.VISIBLE);
            }
            guessValueView.setUnit(DataCommon.getDataUnit(getActivity()));
            float[] targetRange = ms.getSettingRangByTimePoint(TimePoint.Time_Random);
            StringBuilder sb = new StringBuilder(context.getResources().getString(
                    R.string.data_suggest_target_title)).
                    append(": " + getString(TimePoint.Time_Random.getResId()));
            sb.append(DataCommon.formatDataValueNoHL(context, targetRange[0])).append("~")
                    .append(DataCommon.formatDataValueNoHL(context, targetRange[1]));
            sugarTargetView.setText(sb.toString() + DataCommon.getDataUnit(getActivity()).getName());

            testTimeText.setText("");
            suggestText.setText(getString(R.string.click_to_insulink_data));

        }
    }

    private void reloadMonthData(String reminderSn, String name) {
        // start load data
        long thirtyDaysBefore = DateUtils.getDateZeroMonth(System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30)).getTime();
        // Both bounds go through DateUtils.getDateZeroMonth: the begin from now minus 30 days, the
        // end from now plus 31 days.
        long currentTime = DateUtils.getDateZeroMonth(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 31)).getTime();

        // One object is requested with the reload action, and reminders are loaded too.
        loadData(1, DataAction.DATA_ACTION_RELOAD, thirtyDaysBefore, currentTime, true, reminderSn, name);

    }

    private void initInsulinkView(View insulinkDataView) {
        // Binds the insulink views; resetInsulinkViews at the end needs all of them bound, so it
        // must stay last.
        insulinkHaveData = (LinearLayout) insulinkDataView.findViewById(R.id.insulink_have_data);
        insulinkNoData = (LinearLayout) insulinkDataView.findViewById(R.id.insulink_no_data);
        connectEquipmentLayout = (RelativeLayout) insulinkDataView.findViewById(R.id.connect_equipment);
        IconTextView icon = (IconTextView) insulinkDataView.findViewById(R.id.connec_tclose_tip);

        icon.setOnClickListener(new NotConnectClickListener(this));
        // The connect-equipment banner shows until the user has dismissed it (getNotconnect);
        // onDestroy clears that choice.
        if(!preferences.getNotconnect())
            connectEquipmentLayout.setVisibility(View.VISIBLE);
        else
            connectEquipmentLayout.setVisibility(View.GONE);

        searchIcon = (ImageView) insulinkDataView.findViewById(R.id.search_insulink);
        searchIcon.setImageResource(R.drawable.syn);
        notConnectIcon = (IconTextView) insulinkDataView.findViewById(R.id.not_connect_insulink);
        RotateAnimation rotate_anim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.comm_progress);
        searchIcon.startAnimation(rotate_anim);

        RelativeLayout addDataInsulinkLayout = (RelativeLayout) insulinkDataView.findViewById(R.id.add_data_insulink);
        RelativeLayout addDataMirelorLayout = (RelativeLayout) insulinkDataView.findViewById(R.id.add_data_mirelor);
        RelativeLayout addDataRecordLayout = (RelativeLayout) insulinkDataView.findViewById(R.id.add_data_record);
        // recordDateView and timeView both bind R.id.time, so whichever of showRecordPair and
        // showPreData writes last decides the shown date.
        recordDateView = (TextView) insulinkDataView.findViewById(R.id.time);

        addDataInsulinkLayout.setOnClickListener(this);
        addDataMirelorLayout.setOnClickListener(this);
        addDataRecordLayout.setOnClickListener(this);

        preValueView = (DataLogValueView) insulinkDataView.findViewById(R.id.insulink_data_pre);
        preValueView.setOnClickListener(this);
        prePointText = (TextView) insulinkDataView.findViewById(R.id.insulink_data_pre_point);
        containerLayout = (LinearLayout) insulinkDataView.findViewById(R.id.container_layout);
        containerLayout.setOnClickListener(this);
        preInsulinView = (IconTextView) insulinkDataView.findViewById(R.id.insulink_data_pre_insulin);
        preInsulinNameText = (TextView) insulinkDataView.findViewById(R.id.insulink_data_pre_insulin_name);
        preFoodView = (IconTextView) insulinkDataView.findViewById(R.id.insulink_data_pre_food);
        preSportView = (IconTextView) insulinkDataView.findViewById(R.id.insulink_data_pre_sport);
        afterValueView = (DataLogValueView) insulinkDataView.findViewById(R.id.insulink_data_after);
        afterValueView.setOnClickListener(this);
        afterPointText = (TextView) insulinkDataView.findViewById(R.id.insulink_data_after_point);
        timeView = (TextView) insulinkDataView.findViewById(R.id.time);

        resetInsulinkViews();


    }

    private void showRecordPair(ModelData latestData) {
        // Both slots are cleared first so a tap handler never opens an older reading.
        preData = null;
        afterData = null;
        resetInsulinkViews();
        timeView.setText(DateUtils.formatDate(latestData.getDataTime(), "yyyy.MM.dd"));
        // Before-meal, dawn and night readings go to the left slot. Only the three before-meal
        // points look for a partner reading.
        if(latestData.getTimePoint() == TimePoint.Time_Lunch_Before ||
                latestData.getTimePoint() == TimePoint.Time_Breakfast_Before ||
                latestData.getTimePoint() == TimePoint.Time_Supper_Before ||
                latestData.getTimePoint() == TimePoint.Time_Dawn ||
                latestData.getTimePoint() == TimePoint.Time_Night){
            showPreData(latestData);
            if(latestData.getTimePoint() == TimePoint.Time_Lunch_Before ||
                    latestData.getTimePoint() == TimePoint.Time_Breakfast_Before ||
                    latestData.getTimePoint() == TimePoint.Time_Supper_Before){
                // Relies on each after-meal time point's id being its before-meal id plus one; the
                // partner is the same user's latest reading that day at that point, excluding this
                // one.
                TimePoint timePoint = TimePoint.getTimePointById(latestData.getTimePoint().getPointId() + 1);
                ModelData afData = dataDao.getOneDayUserLatestDataNotThis(latestData.getUid(), latestData.getDataTime(), timePoint, latestData);

                if(afData != null){
                    afterData = afData;
                    showAfterData(afData);
                }
            }
        }
        // An after-meal reading goes to the right slot and its before-meal partner is searched at
        // id − 1; showPreData does nothing when none is found.
        if(latestData.getTimePoint() == TimePoint.Time_Breakfast_After ||
                latestData.getTimePoint() == TimePoint.Time_Lunch_After ||
                latestData.getTimePoint() == TimePoint.Time_Supper_After){
            afterData = latestData;
            showAfterData(afterData);
            TimePoint timePoint = TimePoint.getTimePointById(afterData.getTimePoint().getPointId() - 1);
            ModelData prData = dataDao.getOneDayUserLatestDataNotThis(latestData.getUid(), latestData.getDataTime(), timePoint, latestData);
            if(prData != null)
                preData = prData;
            showPreData(preData);
        }
    }

    /**
     * Advice is computed locally and stored under currentSn, not under the reading's own sn.
     */
    void showSuggestFromDb(final ModelData latestData, long latestDataTime, float[] targetRange) {

        if(latestData == null) return;
        latestData.getValue();
        String ss = NetworkUtils.getSugarAdviceFromDB(getActivity(), latestData);
        showSuggest(ss);
        preferences.setPreSuggest(currentSn, ss);
    }

    /**
     * The server gets the reading's did, its time-point id and value, plus f_sn when currentSn is
     * not the active user; SuggestCallback gets the reading, its time and range for the reply.
     */
    private void requestSuggest(final ModelData latestData, long latestDataTime, float[] targetRange, Map<String, String> suggestParams) {
        Log.d("======","getsuggest");
        if(latestData == null) return;
        Map<String,String> params = new HashMap<>();
        if (!currentSn.equals(appContext.getActiveUser().getSn())) {
            params.put("f_sn", currentSn);
        }
        params.put("did",latestData.getDid());
        params.put("point", String.valueOf(latestData.getTimePoint().getPointId()));
        params.put("value", String.valueOf(latestData.getValue()));
        VolleyNetClient.getClient(getActivity()).requestJsonDataNew(UserApiUrls.GET_SUGGEST, params, true, new SuggestCallback(this, latestData, latestDataTime, targetRange));
    }

    /**
     * 重置胰岛素数据显示
     */
    private void resetInsulinkViews() {
        // Empty state: "+" labels, nothing selected, no values, and the grey #aab2bd colour on
        // both readings.
        preInsulinView.setText("+");
        preInsulinNameText.setText("insulin");
        preFoodView.setText("+");
        preSportView.setText("+");
        preInsulinView.setSelected(false);
        preFoodView.setSelected(false);
        preSportView.setSelected(false);
        preValueView.setValue("");
        preValueView.setColor(Color.parseColor("#aab2bd"));
        prePointText.setText("");
        preValueView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
        afterValueView.setColor(Color.parseColor("#aab2bd"));
        afterValueView.setValue("");
        afterPointText.setText("");
        afterValueView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
    }

    private void showPreData(ModelData insulinkData) {
        // A missing partner reading leaves the reset empty state.
        if(insulinkData == null) return;
        recordDateView.setText(DateUtils.formatDate(insulinkData.getDataTime(),"yyyy.MM.dd"));
        preData = insulinkData;
        int colorId = DataCommon.getValueColor(context, insulinkData.getValue(), insulinkData.getTimePoint(), settings);
        preValueView.setColor(colorId);
        preValueView.setValue(DataCommon.formatDataValue(context, insulinkData.getValue()));
        preValueView.setUnit(DataCommon.getDataUnit(getActivity()).getName());
        prePointText.setText(getString(insulinkData.getTimePoint().getResId()));
        float insulin = insulinkData.getInsulinCount();
        // A zero amount keeps the "+" label. Non-zero values are shown with "U" for insulin and
        // "Kcal" for food and sport, and the icon is marked selected.
        if(insulin != 0) {
            preInsulinView.setText(NetworkUtils.round(insulin) + "U");
            preInsulinView.setSelected(true);
        }
        int sport = insulinkData.getSportCaloric();
        if(sport != 0) {
            preSportView.setText(String.valueOf(sport) + "Kcal");
            preSportView.setSelected(true);
        }
        int food = insulinkData.getFoodCaloric();
        if(food != 0) {
            preFoodView.setText(String.valueOf(food) + "Kcal");
            preFoodView.setSelected(true);
        }
    }

    void showSuggest(String ss) {
        // A refresh while the suggestion for this reading is still on its way finds none stored.
        if (ss == null) {
            return;
        }
        // The result of Html.fromHtml is cast to Spannable so its spans can be read. clearSpans
        // below drops every span, including any bold or colour from the HTML. Only the links are
        // put back, as AppActionURLSpan, at the same start and end offsets.
        Spannable sp = (Spannable) Html.fromHtml(ss);
        suggestText.setText(sp);
        Log.d("reslut",ss);
        URLSpan[] urlSpan = sp.getSpans(0, sp.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(sp);
        style.clearSpans();
        for (URLSpan span : urlSpan) {
            AppActionURLSpan myURLSpan = new AppActionURLSpan(span.getURL(),context);
            style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets a tap on a link span reach AppActionURLSpan; without it
        // the links are shown but do nothing.
        suggestText.setText(style);
        suggestText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initLoadThread() {
        // The null check keeps one worker thread per fragment instance, even if onCreate runs
        // again for a reused instance.
        if (loadHandler == null) {
            loadThread = new HandlerThread("load data worker thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            loadThread.start();
            loadHandler = new LoadDataHandler(loadThread.getLooper(), getActivity());
        }
    }

    public void changeCurrentUser(String sn, String name) {
        // The change time is stamped before the reload so the load request carries it.
        changeTime = System.currentTimeMillis();
        reloadMonthData(sn, name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("RecordFragment", "resultCode:" + resultCode + "-----------requestCode:" + requestCode);
        switch (requestCode) {
            // The capture dialog is closed and the photo is handled on a new thread, away from the
            // UI thread.
            case RESULT_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    new Thread(new SaveImageRunnable(this)).start();
                }
                break;
            case 1000:// 联系人
                // The phone number is read from the contact's first row through readPhoneNumber
                // and kept in phoneNumber.
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();
                    // 取得电话本中开始一项的光标
                    Cursor cursor = getActivity().managedQuery(result, null, null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            cursor.moveToFirst();
                            phoneNumber = readPhoneNumber(cursor);
                        }
                    }
                }
                break;
            case REQUEST_CODE_ADD_DOCTOR_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String result = bundle.getString("result");
                            // With no network the method returns here, before
                            // super.onActivityResult runs.
                            if (!isNetworkAvailable()) {
                                com.mirelor.common.ui.views.ToastUtils
                                        .showToast(getActivity(), R.string.network_not_connected_tips,
                                                com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
                                return;
                            }
                            Bundle bundle1 = new Bundle();
                            if (StringUtils.isEmpty(result)) {
                                ToastUtils.ToastMessage(getActivity(),
                                        getResources().getString(R.string.user_sweep_mirelor_app));
                            } else {
                                // A link to the find-doctor page gets "&app" appended and is
                                // requested. Any other text must be JSON containing C_R_P, whose
                                // C_R_U and C_R_SN values go to ranking route 9001 as name and
                                // uid; anything else shows the scan hint.
                                if (result.contains("activity.php?find.doctor&index")) {
                                    requestUrl(result + "&app");
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("C_R_P")) {
                                            bundle1.putString("name", jsonObject.optString("C_R_U"));
                                            bundle1.putString("uid", jsonObject.optString("C_R_SN"));

                                            RankingRouter.getInstance(context).showActivity(9001, bundle1);
                                        } else {
                                            ToastUtils.ToastMessage(getActivity(),
                                                    getResources().getString(R.string.user_sweep_mirelor_app));
                                        }
                                    } catch (JSONException e) {
                                        Logger.printThrowable(e);
                                        ToastUtils.ToastMessage(getActivity(),
                                                getResources().getString(R.string.user_sweep_mirelor_app));
                                    }

                                }

                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_ADD_DATA:
                // This runs when the add-data screen closes without RESULT_OK.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Temp users return early, before super.onActivityResult. The inner temp check
                    // repeats that condition and always passes here.
                    User activeUser = appContext.getActiveUser();
                    if (activeUser.isTemp()) {
                        return;
                    }
                    UserDbManager d = UserDbManager.getInstance(getActivity());
                    if (!activeUser.isTemp()) {
                        UserInfo ui = d.getUserInfoBySn(activeUser.getSn());
                        // Only for dmType 5: when the health-info share formats to something other
                        // than "100%" and there are at least 4 readings, the reminder dialog
                        // appears. Example: 80% with 4 readings shows it; 100% with 10 does not.
                        if(ui != null && ui.getDmType() == 5) {
                            float y = NetworkUtils.getHealthInfoPercent(appContext);
                            String info = String.format(Locale.US, getResources().getString(R.string.data_user_info_input_per), y);
                            if (!info.trim().equals("100%") && dataDao.queryData(activeUser.getSn(), false).size() >= 4) {
                                showReminderDialog();
                            }
                        }
                    }
                }
                break;
            case 5001:
                // Result of the data detail screen (5001). If the data tab exists, the change goes
                // to the first child fragment of its fragment manager; otherwise sync event 5013
                // is sent for the active user.
                if (data != null) {
                    int action = data.getIntExtra("data_action", DataAction
                            .DATA_ACTION_NONE.getActionId());
                    final DataAction a = DataAction.getDataActionById(action);
                    ModelData result = (ModelData) data.getParcelableExtra("data");
                    DataFragment fr = (DataFragment)
                            ((MainActivity) getActivity()).getmTabHost().getFragment("data");
                    if (fr == null) {
                        SyncEvents.sendSyncEvent(context, 5013, appContext.getActiveUser().getSn(), true, false);
                    } else {
                        DataLogFragment logfr = (DataLogFragment) fr
                                .getChildFragmentManager()
                                .getFragments().get(0);
                        logfr.dataChanged(result, a);
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        // Cases that break, instead of returning, fall through to the add-data screen below with a
        // fresh bundle.
        Bundle intent;
        switch (view.getId()) {
            case R.id.add_data_mirelor:
            case R.id.ll_device_test: {
                MobclickAgent.onEvent(getActivity().getBaseContext(), "c253");
                Bundle intent2 = new Bundle();
                intent2.putBoolean("manual_test", true);
                com.mirelor.data.activity.DataModule.getInstance(getActivity()).showActivity(5002, intent2);
                return;
            }
            case R.id.add_data_insulink: {
                // The device list is refreshed before the insulink connect screen (25009) opens.
                insulinkList = InsulinkRecordDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
                Bundle intentBle = new Bundle();
                intentBle.putString("from", "record");
                ActivityLauncher.getInstance(getActivity()).showActivity(25009, intentBle);
                return;
            }
            case R.id.add_data_record:
            case R.id.data_value:
            case R.id.tv_add_data:
                MobclickAgent.onEvent(getActivity(), "c19");
                intent = new Bundle();
                break;
            case R.id.container_layout:
            case R.id.insulink_data_pre:
                // A tap on an empty before-meal slot opens add-data; a filled slot opens its
                // detail.
                if(preData == null) {
                    intent = new Bundle();
                    break;
                }
                openDataDetail(preData);
                return;
            case R.id.data_facade_ask_doctor:
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.ToastMessage(getActivity(),
                            getString(R.string.network_not_connected));
                    return;
                }
                MobclickAgent.onEvent(appContext, "c18");
                if (context != null) {
                    User activeUser = appContext.getActiveUser();
                    if (activeUser != null) {
                        AppSettings.getInstance(context).setClickAskDoctorTime(activeUser.getSn(), System.currentTimeMillis() / 1000L);
                    }
                }
                ActivityLauncher.getInstance(appContext).showActivity("askdoctor", 10000);
                return;
            case R.id.data_trend_group:
            case R.id.icon_tv:
            case R.id.ll_see_data:
                // Tab 1 holds the data list.
                MobclickAgent.onEvent(getActivity(), "c21");
                ((MainActivity) getActivity()).getmTabHost().setCurrentTab(1);
                return;
            case R.id.insulink_data_after:
                if(afterData == null) {
                    intent = new Bundle();
                    break;
                }
                openDataDetail(afterData);
                return;
            case R.id.ll_submit_suggests:
                MobclickAgent.onEvent(getActivity(), "c23");
                startCustomerService();
                return;
            case R.id.tv_to_sugar_target: {
                MobclickAgent.onEvent(getActivity(), "c20");
                Bundle settingsBundle = new Bundle();
                // The active user's settings are passed so the target screen opens with the
                // current ranges.
                settingsBundle.putParcelable("data_settings",
                        ModelDataDao.getInstance(getActivity()).querySettings(appContext.getActiveUser().getSn()));
                com.mirelor.data.activity.DataModule.getInstance(getActivity())
                        .showActivityForResult(getActivity(), 5004, 5004, settingsBundle);
                return;
            }
            default:
                return;
        }
        // The sn sent to add-data comes from appContext, which setCurrentUser keeps equal to
        // currentSn.
        intent.putString("currentSn", appContext.getCurrentUserSn());
        com.mirelor.data.activity.DataModule.getInstance(getActivity()).
                showActivityForResult(getActivity(), 5001, REQUEST_CODE_ADD_DATA,
                        intent);
    }

    private void openDataDetail(ModelData data) {
        Bundle intent = new Bundle();
        intent.putParcelable("data", data);
        // Flag 1 marks monitor data; the flag is cleared and saved before opening, so the mark is
        // passed only once.
        if(data.getDataFlag() == 1){
            intent.putBoolean("is_monitor_data", true);
            data.setDataFlag(0);
            ModelDataDao.getInstance(getActivity()).updateData(data, true);
        }
        intent.putBoolean("operation_from", true);
        intent.putString("currentSn", currentSn);
        // Started from this fragment, so request 5001 returns to onActivityResult here.
        com.mirelor.data.activity.DataModule.getInstance(getActivity()).
                showActivityForResult(this, 5001, 5001,
                        intent);
    }

    void showFamilyDialog(final String currentFamilySn) {
        // The yes button's listener gets the family sn chosen by the caller.
        NetworkUtils.showTwoButtonDialog(getActivity(),getString(R.string.reminder_family_tip), getString(R.string.bound_no), getString(R.string.bound_yes), null, new ReminderFamilyListener(this,currentFamilySn));
    }

    private void refreshTitleBar() {
        BaseBaseActivity activity = (BaseBaseActivity) getActivity();
        commonBarView.setTitleColor(Color.WHITE);
        commonBarView.hiddenBack(true);
        if (commonBarView != null) {
        AppContext ac = ((AppContext) getActivity().getApplicationContext());
            if (ac != null) {
                User user = ac.getActiveUser();
                if (user == null)
                    return;
                // Temp users see the not-logged-in title linked to adding a user. Otherwise the
                // title is the signed-in name when viewing oneself, or the current family name.
                if (user.isTemp()) {
                    commonBarView.setTitle(getString(R.string.general_not_login), new AddUserClickListener(this,ac));
                } else {
                    MobclickAgent.onEvent(getActivity(), "c231");
                    currentName = currentSn.equals(loginSn) ? user.getName() : currentName;
                    commonBarView.setTitle(currentName, new NoOpClickListener(this));
                }
                // setCurrentUser sets the title again with TempUserClickListener, so that listener
                // replaces the one set just above whenever the activity is present.
                setCurrentUser(currentSn, currentName);
            }

            commonBarView
                    .setRightIcon(R.string.icon_string_clock, new ReminderIconClickListener(this), true);


            // The two literals differ, so this block always runs: the scan icon is set and the
            // left view is then hidden.
            if (!"mirelor".equals("iran")) {
                AppContext f_appContext = ((AppContext) activity.getApplicationContext());
                commonBarView.setLeftIcon(R.string.icon_string_saoyisao,new CameraPermissionClickListener(this,ac,f_appContext),true);
                commonBarView.hiddenLeftView(true);
            }
        }
    }

    final void saveFoodPhoto(String path) {
        // The photo is compressed into a new file named by the current milliseconds.
        File cutPath = new File(AppSettings.SAVE_CUT_PHO_PATH, System.currentTimeMillis() + ".jpg");
        ImageUtils.getCompressImageFormPath(context, path, cutPath);
        ModelData d = new ModelData();
        d.setDataFrom(DataFrom.DATA_FROM_USER);
        // The new record is flagged 1, the same flag openDataDetail treats as monitor data, and is
        // owned by the signed-in user.
        d.setDataFlag(1);
        d.setUid(loginSn);
        d.setDataTime(System.currentTimeMillis());
        ArrayList<ModelDataBase> list = new ArrayList<>();
        ModelFood f = new ModelFood();
        f.setPic(cutPath.getAbsolutePath());
        f.setDid(loginSn);
        f.setFromType(FromType.User);
        d.setFoodList(list);
        // The time point comes from the signed-in user's monitor plan.
        d.setTimePointFromUserSet(ReminderManager.getInstance(context).queryMonitorPlan(loginSn));
        list.add(f);
        ModelDataDao modelDataDao = ModelDataDao.getInstance(context);
        long id = modelDataDao.insertData(d, true);
        // insertData returns a row id; only a positive id shows the tip through messageHandler.
        boolean success = id > 0;
        if (success) {
            messageHandler.sendEmptyMessage(showTipCode);
        }
    }

    private void requestUrl(String url) {
        // CANCLE_ALARM goes to messageHandler first; the scan result is handled in
        // SweepResultCallback.
        messageHandler.sendEmptyMessage(CANCLE_ALARM);

        VolleyNetClient.getClient(appContext).requestJsonData(url, null, new SweepResultCallback(this));
    }

    final boolean hasCameraPermission() {
        return NetworkUtils.isPermissionsGranted(getActivity(),
                Manifest.permission.CAMERA);
    }

    final void openQrCapture() {
        MobclickAgent.onEvent(context, "c9");
        Intent intent = new Intent();
        intent.setClass(getActivity(), DoctorAccountQRCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("user_sweep", true);
        // The result returns under REQUEST_CODE_ADD_DOCTOR_CODE, where the scanned text is read
        // from the "result" extra.
        startActivityForResult(intent, REQUEST_CODE_ADD_DOCTOR_CODE);
    }

    @Override
    public void onPopupViewClick(View view, Object object) {
    }


    /**
     * 显示提醒提示Dialog
     */
    private void showReminderDialog() {
        NetworkUtils.showTwoButtonDialog(context,getString(R.string.reminder_family_tip3), new HealthInfoButtonListener(this));
    }

    /**
     * @return 判断网络连接
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getActivity());
    }

    /**
     * 初始化计时器
     */
    private void initTimer() {
        if (timer == null) {
            // The daemon flag means this Timer's thread never keeps the process alive.
            timer = new Timer(true);
        }

    }

    /**
     * 开启计时器
     */
    final void startReminder() {
        // The running flag is stored first, so onResume restarts the countdown after the fragment
        // comes back.
        PreferenceHelper.newInstance(getActivity()).setValue(RecordFragment.IS_ALARM_RUNNING, true);

        BaseBaseActivity activity = (BaseBaseActivity) getActivity();
        SURPLUS_TIME = RecordFragment.REMINDER_PERIOD;
        reminderTime = preferences.getReminderTime(currentSn,
                "reminder_period_time");
        // Nothing is scheduled when the stored time has passed or is 0 (as cancelReminder leaves
        // it). Example: stored 8,200,000 with now 1,000,000 sets the alarm and starts the
        // countdown.
        if (reminderTime > System.currentTimeMillis()) {
            if (alarmManager == null)
                alarmManager = new AlarmScheduler(getActivity());
            Log.e("REMIND_TEMP_TAG", "154");
            alarmManager.setAlarm(reminderTime, AlarmCode.MONITOR_ALARM_CODE.getId());

            commonBarView.setRightIcon(" ",new ReminderIconClickListener(this), true);
            commonBarView.setRightIconSelected(true);
            initTimer();

            // CountdownTask runs at once and then every second until the timer is cancelled.
            timer.schedule(new CountdownTask(this), 0L, 1000L);

        }
    }

    /**
     * 取消监测的确认提示
     */
    private void showCancelReminderDialog() {
        NetworkUtils.showTwoButtonDialog(getActivity(), getActivity().getString(R
                .string.reminder_monitor_after_meal_test_cancel), new LeftButtonEventListener(this), new RightButtonEventListener(this));
    }

    /**
     * 取消计时和本地提醒
     */
    final void cancelReminder() {
        // The alarm is cancelled, the countdown stopped, both stored times reset to 0 and the icon
        // restored, which also clears the running flag.
        if (alarmManager == null)
            alarmManager = new AlarmScheduler(getActivity());
        alarmManager.cancelAlarm(AlarmCode.MONITOR_ALARM_CODE.getId());


        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        preferences.setReminderTime(currentSn, "reminder_period_time", 0L);
        preferences.setPreReminderTime(currentSn, "pre_reminder_period_time", 0L);

        resetReminderIcon();

    }

    /**
     * 重置提醒图标
     */
    final void resetReminderIcon() {
        // Clearing the running flag stops onResume from restarting the countdown.
        PreferenceHelper.newInstance(getActivity()).setValue(RecordFragment.IS_ALARM_RUNNING, false);
        BaseBaseActivity activity = (BaseBaseActivity) context;
        commonBarView.setRightIcon(R.string.icon_string_clock, new ReminderIconClickListener(this), true);
        commonBarView.setRightIconSelected(false);
        Log.d(getClass().getName(), "stop timer");
    }


    /**
     * 首页RecordFragment单例
     *
     * @return RecordFragment
     */
    public static RecordFragment newInstance() {
        // Lazily created shared instance; the inner null check under the class lock keeps two
        // threads from each creating one.
        if (recordFragment == null) {
            synchronized (RecordFragment.class) {
                if (recordFragment == null)
                    recordFragment = new RecordFragment();
            }
        }
        return recordFragment;
    }

    private void initHandler() {
        if (handler == null) {
            handler = new RecordMessageHandler(this);
        }

    }

    @Override
    public void onPause() {
        // The timer is stopped only when the handler exists; pending countdown messages are
        // dropped with it.
        if (timer != null && handler != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(TIMER_RUNNING);

        }
        // These flags describe one resumed period and start false each time.
        resumed = false;
        pendingReload = false;
        resumeFlag = false;
        tipFlag = false;

        super.onPause();
    }

    private void startCustomerService() {
        MessagerService helper = MessagerManager.getClient(getActivity());
        if (!isNetworkAvailable()) {
            com.mirelor.common.ui.views.ToastUtils.showToast(getActivity(),
                    R.string.network_not_connected_tips,
                    com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
        } else {
            // If the chat client is not initialised, the disconnect message appears. If it is
            // initialised but not connected, the user is told to wait and a reconnect is started.
            // Otherwise the feedback chat opens.
            if (helper.isInit()) {

                if (helper.getConnectState() != ConnectState.NONE) {
                    helper.startCustomerServiceChat((BaseBaseActivity) getActivity(), getResources().getString(R.string.feed_back));
                } else {
                    ToastUtils.ToastMessage(appContext, getString(R.string.conneting_kefu));
                    FriendModule.getInstance(appContext).retryConnectRongCloud(appContext.getActiveUser().getSn());
                }
            } else {
                com.mirelor.common.ui.views.ToastUtils.showToast(getActivity(),
                        R.string.conntect_state_prompt_disconnect,
                        com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
            }
        }
    }

    private void initBluetooth() {

        // getDefaultAdapter returns null on a device without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        planList = new ArrayList<>();
        if(!preferences.getNotconnect())
            connectEquipmentLayout.setVisibility(View.VISIBLE);

        //启动service服务
        Intent intent1 = new Intent(appContext, BLETestService.class);
        // The BLE service is started on every call; onResume calls this whenever the user has
        // devices and the insulink layout is shown.
        getActivity().startService(intent1);
    }

    /**
     * 将胰岛素版本信息同步，并更新到数据库
     */
    final void updateInsulinkVersion() {
        // Both statics must be set; the stored version changes only when it differs from the
        // reported one, and then the record is marked modified and sync event 4 is sent.
        if(CURENTINSULINK == null || CURENTINSULINKVERSION == null)
            return;
        ModelInsulink insulink = InsulinkRecordDao.getInstance(appContext).queryModelInsulinkByUUid(
                appContext.getActiveUser().getSn(), CURENTINSULINK.getUuid(), false);

        if (!TextUtils.isEmpty(CURENTINSULINKVERSION)
                && insulink != null && !CURENTINSULINKVERSION.equals(insulink.getBeVersion())) {
            insulink.setBeVersion(CURENTINSULINKVERSION);
            insulink.markModify();
            InsulinkRecordDao.getInstance(appContext).updateModelInsulink(insulink);
            SyncEvents.sendSyncEvent(appContext, 4,
                    appContext.getActiveUser().getSn(), true, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment as the current page under CURRENT_FRAGMENT_INDEX.
        PreferenceHelper.newInstance(getActivity()).setValue("CURRENT_FRAGMENT_INDEX", 1);
        if (getActivity().getIntent() != null) {
            String from_operation_activity = getActivity().getIntent().getStringExtra("from_operation_activity");
            if (from_operation_activity != null) {
                Log.d("fromm", from_operation_activity);
            }
        }
        resumed = true;
        ((MainActivity) getActivity()).getCommonBarContainer().setVisibility(View.VISIBLE);
        if (commonBarView == null) {
            commonBarView = ((MainActivity) getActivity()).getCommonBarView();
        }
        commonBarView.setTitleLimit();
        commonBarView.setAngleViewVisibility(false);
        commonBarView.setAngleView(getResources().getString(R.string.icon_string_sanjiao01));

        // A family choice from action 51 forces a full rebuild.
        if (pendingFamilyLoad) {
            refreshWithState(1183);
            pendingFamilyLoad = false;
        } else {

            User user = appContext.getActiveUser();
            if (user != null) {
                // Refreshing is skipped only when the signed-in user is shown and has no data;
                // then a flag set by the main activity (for example after login) still forces one
                // rebuild.
                if (!(dataDao.getLastestData(user.getSn()) == null && user.getSn().equals(currentSn))) {
                    // Normally only the statistics block is refreshed; after login forceRefresh is
                    // cleared and one full rebuild runs instead.
                    if (IS_HAVE_DATA && !forceRefresh) {
                        refreshStatistics(currentSn);
                    } else {
                        if (forceRefresh) {
                            forceRefresh = false;
                        }
                        refreshWithState(1198);
                    }
                } else if (preferences.getFromMainactivity()) {
                    refreshWithState(1190);
                    preferences.setFromMainactivity(false);
                }

            }
        }
        refreshTitleBar();

        // 注册观察者
        ((MainActivity) getActivity()).putReceive(this);
        // Restarts the countdown when a reminder was running before the pause.
        if (PreferenceHelper.newInstance(getActivity()).getBooeanValue(RecordFragment.IS_ALARM_RUNNING)) {
            startReminder();
        }

        if (facadeView != null) {
            facadeView.refreshData(currentSn);
            if(appContext.getActiveUser() != null){
                appContext.getActiveUser().isTemp();
            }
        }
        // Settings are reloaded each time, so target changes made on the settings screen show
        // here.
        settings = dataDao.querySettings(currentSn);
        // When the target changed, the target text is rebuilt from the newest reading's time
        // point.
        if(preferences.getTargetIsChaneg()){
            ModelData latestData = dataDao.getLastestData(currentSn);
            if(latestData != null){
                float[] targetRange = settings.getSettingRangByTimePoint(latestData.getTimePoint());
                StringBuilder sb = new StringBuilder(context.getResources().getString(
                        R.string.data_suggest_target_title)).
                        append(": " + getString(latestData.getTimePoint().getResId()));
                sb.append(DataCommon.formatDataValueNoHL(context, targetRange[0])).append("~")
                        .append(DataCommon.formatDataValueNoHL(context, targetRange[1]));
                sugarTargetView.setText(sb.toString() + DataCommon.getDataUnit(getActivity()).getName());
            }
        }
        // Runs once after login, and only when the views from initLayout exist.
        if(buttonsNeedEnable && addDataLayout != null && sugarTargetLayout != null && addIcon != null) {

            buttonsNeedEnable = false;
            addDataLayout.setClickable(true);
            addDataLayout.setOnClickListener(this);
            sugarTargetLayout.setClickable(true);
            addIcon.setVisibility(View.VISIBLE);
        }
        insulinkList = InsulinkRecordDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
        if(insulinkList != null && insulinkList.size() > 0 && hasInsulink)
            initBluetooth();

    }

    /**
     * 横竖屏之间旋转或切换时执行
     * @param savedInstanceState Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is saved unless a camera file exists; FILEINFO is a non-empty constant, so
        // inside that check the array is always written.
        if (cameraFile != null && fileInfo != null) {
            if (cameraFile.getAbsolutePath() != null) {
                fileInfo[0] = cameraFile.getAbsolutePath();
            }
            if (cameraFile.getPath() != null) {
                fileInfo[1] = cameraFile.getPath();
            }
            if (photoPath != null) {
                fileInfo[2] = photoPath;
            }
            if (!TextUtils.isEmpty(FILEINFO)) {
                savedInstanceState.putStringArray(FILEINFO, fileInfo);
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored family choice and the connect-banner dismissal.
        if (preferences != null) {
            preferences.setFamilyName("");
            preferences.setFamilySn("");
            preferences.setNotconnect(false);
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is inflated once and reused when the view is recreated.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_record, null);
            scrollView = (ScrollView) rootView.findViewById(R.id.fragment_record_scrollview);
            scrollView.smoothScrollTo(0,20);
            context = getActivity();
            placeHolder = (ViewGroup) rootView.findViewById(R.id.place_holder);
            if (dataDao == null) {
                dataDao = ModelDataDao.getInstance(getActivity());
            }
            if (appContext == null) {
                appContext = ((AppContext) getActivity().getApplicationContext());
            }
            if (preferences == null) {
                preferences = AppSettings.getInstance(getActivity());
            }
            User user = appContext.getActiveUser();
            if (user != null) {
                // The two literals differ, so this branch never runs and the else branch handles
                // every user.
                if ("doctor".equals("mirelor")) {
                    Bundle intent = getArguments();
                    patientDao = PatientDao.getInstance(appContext);
                    loginSn = user.getSn();
                    loginName = user.getName();
                    if (currentSn == null) {
                        currentSn = intent.getString("did");
                    }
                    // && binds before ||. On first creation loginSn is still null, so only a null
                    // currentName triggers the name lookup.
                    if (currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)) {
                        currentName = intent.getString("name");
                    }
                    ModelPatient patient = patientDao.queryPatient(loginSn, currentSn);
                    if (patient != null) {
                        patient.setNewData(String.valueOf(0));
                        patientDao.updatePatient(patient);
                    }
                    initialized = false;
                } else {
                    MobclickAgent.onEvent(getActivity(), "c5");
                    // Started with an sn extra: the friend list supplies the name and the switch
                    // goes through changeFamilyUser with isFromCache true.
                    if (getActivity().getIntent().getStringExtra("sn") != null) {
                        currentSn = getActivity().getIntent().getStringExtra("sn");

                        fromSource = getActivity().getIntent().getStringExtra("from");
                        userDao = UserDbManager.getInstance(getActivity().getApplicationContext());

                        for (ModelFriend f : FriendDao.getInstance(getActivity().getApplicationContext()).queryFriends(appContext.getActiveUser().getSn())) {
                            if (f.getDid().equals(currentSn)) {
                                currentName = f.getName();
                                break;
                            }
                        }

                        changeFamilyUser(currentSn, currentName,true);

                    } else {
                        // After registration or a guard login, the signed-in user is shown and the
                        // screen is rebuilt at once; the registration flag is then cleared.
                        if (preferences.getLoginFromRegister() || getActivity().getIntent().getBooleanExtra("guard_login", false)) {
                            if (currentSn == null) {
                                currentSn = appContext.getActiveUser().getSn();
                            }
                            if (currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)) {
                                currentName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();
                            }
                            refreshWithState(390);
                            Log.d("checkstate", "check----->fromrigster");
                            refreshTitleBar();
                            preferences.setLoginFromRegister(false);
                        } else {
                            if (currentSn == null) {
                                currentSn = appContext.getActiveUser().getSn();
                            }
                            if (currentName == null || currentSn.equals(loginSn) && !currentName.equals(loginName)) {
                                currentName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();
                            }
                        }
                    }

                    // loginSn and loginName are set only here, after currentSn and currentName are
                    // settled.
                    loginSn = appContext.getActiveUser().getSn();
                    loginName = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.bluetooth.device.action.ACTION_READ_VERSION_SUCCESS");
                    appContext.registerReceiver(versionReceiver, filter);


                }
            }
            // Runs whenever the view is first built, so the registration path rebuilds twice.
            refreshWithState(409);
            Log.d("checkstate","check----->onCreateView");

        } else {
            // A reused root view must leave its old parent, or adding it to the new container
            // throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        User user = appContext.getActiveUser();
        // A pending family switch applies only for a signed-in (non-temp) user whose family list
        // is not empty, and only when the pending sn is the user's own or a family member owned by
        // that user.
        if (user != null && !user.isTemp()) {
            if (!StringUtils.isEmpty(pendingName)) {
                if (!StringUtils.isEmpty(pendingSn)) {
                    ArrayList<ModelFriend> familyList = FriendDao.getInstance(appContext)
                            .queryFamilys(user.getSn(), FriendType.FRIEND);
                    boolean allow = false;
                    if (familyList != null && familyList.size() != 0) {
                        if (!user.getSn().equals(pendingSn)) {
                            for (ModelFriend families : familyList) {
                                if (families.getDid().equals(pendingSn)
                                        && families.getUid().equals(user.getSn())) {
                                    allow = true;
                                    break;
                                }
                            }
                        } else {
                            allow = true;
                        }
                    }
                    if (allow) {
                        currentSn = pendingSn;
                        currentName = pendingName;
                        pendingSn = "";
                        pendingName = "";
                    }
                }
            }
        } else {
            pendingSn = "";
            pendingName = "";
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 773:
                // A result of 0 is PERMISSION_GRANTED; the scanner opens only while the fragment
                // is still attached.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (getActivity() != null)
                        openQrCapture();
                } else {
                    Log.e(TAG, "拍照权限拒绝");
                    // Only when the system reports that an explanation is useful, the rationale
                    // toast appears and the camera permission is requested again with the same
                    // code, 773.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                        ToastUtils.ToastMessage(appContext, R.string.need_access_instructions);
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                773);
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Fetches a family member's target settings on a worker thread, then switches to that member
     * on the UI thread. execute gets a String[], which doInBackground receives as its params array
     * and casts back.
     */
    public  class FriendTargetTask extends AsyncTask {
        private String userSn;
        private String userName;
        private String errorMessage;
        private ModelDataSettings friendTarget;

        /**
         * Returns false when the fragment is detached or the task is cancelled. Cancellation is
         * checked between network steps so a replaced selection stops early.
         */
        protected Boolean loadTarget(String... params) {
            final String sn = params[0];
            final String name = params[1];
            this.userSn = sn;
            this.userName = name;
            if (getActivity() == null) {
                return false;
            }
            if (isCancelled()) {
                return false;
            }
            User user = appContext.getActiveUser();
            dataDao.querySettings(sn);
            ModelDataSettings friendTarget;
            try {
                // 检查对方账号的迁移状态
                if (!UserUtils.isUserMigrate(getActivity(), user.getAccessToken(), sn)) {
                    // The literals differ, so the user-not-migrated message is always chosen.
                    errorMessage = "mirelor".equals("doctor") ? getActivity().getResources().getString(R.string.patient_not_migrate) : getActivity().getResources().getString(R.string.user_not_migrate);
                    return false;
                }
                //取消标志
                if (isCancelled()) {
                    return false;
                }

                //获取对方的目标信息
                friendTarget = DataService.getFriendTarget(getActivity(), user.getAccessToken(), sn);
                if (friendTarget == null) {
                    // This condition never holds, so a missing target always sets the friend-data
                    // error.
                    if ("doctor".equals("mirelor")) {
                        if (RecordFragment.this.isAdded()) {
                            errorMessage = getActivity().getResources().getString(R.string.get_patient_data_failed);
                        }
                    } else {
                        errorMessage = getActivity().getResources().getString(R.string.get_friend_data_failed);
                    }
                    return false;
                }
                // The fetched targets are saved locally before the switch, so the reload sees
                // them.
                dataDao.updateSettings(friendTarget);
                //取消标志
                if (isCancelled()) {
                    return false;
                }
            } catch (AppException e) {
                Logger.printThrowable(e);
                try {
                    if (!(getActivity() == null)) {
                        errorMessage = e.getExceptionDescprit(getActivity());
                    }
                } catch (Exception ee) {
                    Logger.printThrowable(ee);
                }
                return false;
            }

            this.friendTarget = friendTarget;
            return true;
        }

        /**
         * Clears the shared reference first, so changeFamilyUser finds no task to cancel
         * afterwards.
         */
        protected void onResult(Boolean success) {
            friendTargetTask = null;
            if (success == true) {
                if (!initialized) {
                    initialized = true;
                }
                changeCurrentUser(userSn, userName);
            } else {

                // A failure without its own message falls back to the friend-data error, shown
                // only while attached.
                if (errorMessage == null && RecordFragment.this.isAdded()) {
                    errorMessage = getActivity().getResources().getString(R.string.get_friend_data_failed);
                }

                if (RecordFragment.this.isAdded()) {
                    com.mirelor.common.ui.views.ToastUtils.showToast(getActivity(),
                            errorMessage,
                            com.mirelor.common.ui.views.ToastUtils.DNUSHORT);
                    if (initialized == false) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        }

        public String getUserSn() {
            return userSn;
        }

        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTarget((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((Boolean) o);
        }
    }


    public void setCurrentUser(String sn, String userName) {
        if (commonBarView == null) {
            commonBarView = ((MainActivity) getActivity()).getCommonBarView();
        }
        // The app-wide current sn is updated with the fields, so other screens follow the same
        // user.
        appContext.setCurrentUserSn(sn);
        currentSn = sn;
        currentName = userName;
        BaseBaseActivity activity = (BaseBaseActivity) getActivity();
        if (activity != null && !"doctor".equals("mirelor"))
            commonBarView.setTitle(currentName, new TempUserClickListener(this));
    }

    @Override
    public void onActionReceive(int actionId, Bundle extras) {
        super.onActionReceive(actionId, extras);
        final int currentTab = ((MainActivity) getActivity()).getmTabHost().getCurrentTab();
        // Action 36 is ignored outside tab 1.
        if (actionId == 36 && currentTab != 1) {
            boolean b = pendingReload;
            return;
        }
        // 登录
        if (actionId == 2) {
            // Login resets both sns and names to the signed-in user and clears the family choice.
            // The UI refresh waits for onResume, through forceRefresh and the from-main-activity
            // flag.
            currentSn = loginSn = appContext.getActiveUser().getSn();
            String name = appContext.getActiveUser().isTemp() ? getString(R.string.general_not_login) : appContext.getActiveUser().getName();
            loginName = name;
            currentName = name;
            appContext.setCurrentUserSn(currentSn);
            buttonsNeedEnable = true;
            preferences.setFamilyName("");
            preferences.setFamilySn("");
            forceRefresh = true;
            AppSettings.getInstance(appContext).setFromMainactivity(true);
            return;
        }
        if (actionId == 47) {
            return;
        }

        if (actionId == 48 && currentTab == 0) {
            refreshTitleBar();
            return;
        }

        if (actionId == 51) {
            String sn = extras.getString("fsn");
            String name = extras.getString("fname");
            // A family member with no stored data (minimum data time 0) is ignored. Otherwise the
            // choice is kept as pending and applied on the next view creation and resume.
            if (dataDao.queryModelDataInfo(sn).getMinDataTime() == 0L
                    && !sn.equals(appContext.getActiveUser().getSn())) {
                return;
            }
            pendingSn = sn;
            pendingName = name;
            pendingFamilyLoad = true;
            return;
        }

        // On tab 0 the screen returns to the signed-in user and is rebuilt.
        if (actionId == 49
                && ((MainActivity) getActivity()).getmTabHost().getCurrentTab() == 0) {
            User user = appContext.getActiveUser();
            loginSn = currentSn = user.getSn();
            String name = user.isTemp() ? getString(R.string.general_not_login) : user.getName();
            loginName = name;
            currentName = name;

            refreshTitleBar();
            refreshView();
            Log.d("checkstate", "check----->REFRESH_VIEW");
            return;
        }

        if (actionId == 62 && ((MainActivity) getActivity()).getmTabHost().getCurrentTab() == 0) {
            if (appContext != null) {
                User u = appContext.getActiveUser();
                // Rebuilds only when the signed-in user's own data is shown.
                if (u != null && u.getSn().equals(currentSn)) {
                    refreshView();
                }
            }
            return;
        }
        // 胰岛素设备列表变化
        if (actionId == 68) {
            // Device list changed: with no devices the normal layout returns. With devices, the
            // insulink views are bound only when switching from the normal layout, to avoid
            // rebinding visible views.
            ArrayList<ModelInsulink> data = InsulinkRecordDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
            if (data == null || data.size() <= 0) {
                hasInsulink = false;
                insulinkDataView.setVisibility(View.GONE);
                normalDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            hasInsulink = true;
            if (insulinkDataView.getVisibility() == View.GONE) {
                insulinkDataView.setVisibility(View.VISIBLE);
                normalDataLayout.setVisibility(View.GONE);
                initInsulinkView(insulinkDataView);
            }
            return;
        }
        if (actionId == 75) {
            Log.e(TAG,"BROADCAST_ACTION_INSULINK_ACL_DISCONNECT");
            // Device link lost: the popup is closed and dropped and the not-connected icon is
            // shown.
            if(tipPopup != null && tipPopup.isShowing()){
                tipPopup.dismiss();
                tipPopup = null;
            }
            showInsulinkIcon(false);
            return;
        }
        // Device found while the fragment is shown: the banner hides, the sync icon spins, the
        // popup appears, and cancelTipTask is due in 8 seconds unless action 69 arrives first.
        if (actionId == 74 && isShow()) {
            if (notConnectIcon == null) {
                return;
            }
            connectEquipmentLayout.setVisibility(View.GONE);
            showInsulinkIcon(true);
            RotateAnimation rotate_anim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.comm_progress);
            searchIcon.startAnimation(rotate_anim);

            showInsulingTipe();

            handler.postDelayed(cancelTipTask, TIME_INTERVAL_CANCLE_TIPS);
            return;
        }
        if (actionId == 77) {
            if(tipPopup != null && tipPopup.isShowing())
                tipPopup.dismiss();
            showInsulinkIcon(false);
            return;
        }
        if(actionId == 76){
            // Updates the text inside the current popup, if one has been shown.
            if(connectSuccessView != null)
                connectSuccessView.setText(R.string.device_disconnecting);
            return;
        }
        if(actionId == 69){
            if(connectSuccessView != null)
                connectSuccessView.setText(R.string.device_connected);
            // Connected: the timeout is cancelled and the device recorded. A device not in the
            // current user's list closes the popup and stops here; otherwise switchTask is due in
            // 5 seconds and the version is checked.
            handler.removeCallbacks(cancelTipTask);
            CURENTINSULINK = (ModelInsulink) extras.getParcelable("insulink");
            if(!InsulinkRecordDao.getInstance(getActivity()).queryCurrentUserInsulinkList().contains(CURENTINSULINK.getUuid())){
                if(tipPopup != null && tipPopup.isShowing())
                    tipPopup.dismiss();
                showInsulinkIcon(false);
                return;
            }
            delayHandler.postDelayed(switchTask, SWITCH_TO_ACTIVITY_INTERVAL);
            updateInsulinkVersion();
            return;
        }
        if(actionId == 70){
            // If the data screen already exists, nothing happens; otherwise the delayed switch is
            // dropped and the screen opens at once with the device uuid, and the connect screen is
            // closed.
            if(InsulinkDataActivity.isCreate()){
                Log.e(TAG,"2233 - InsulinkDataActivity.isCreate()");
                return;
            }
            delayHandler.removeCallbacks(switchTask);

            String uuid = extras.getString("uuid");
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            Intent intent = new Intent(getActivity(), InsulinkDataActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, REQUEST_CODE_SYN_INSULINK_DATA);
            AppManager.getAppManager().finishActivity(ConnectInsulinkActivity.class);
            return;
        }
        if(actionId == 73){
            InsulinkVersion insulinkVer = VersionStore.getInstance(appContext).queryInsulinkVerByUid();
            // Versions are compared part by part as numbers, so "1.10" is above "1.9". An upgrade
            // is offered only when the newest version is above the current one and the current one
            // is at least the minimum.
            if(CURENTINSULINKVERSION != null && insulinkVer!= null &&
                    (NetworkUtils.compareVersion(insulinkVer.getNewVersion(), CURENTINSULINKVERSION) && !NetworkUtils.compareVersion(insulinkVer.getMin_ver(), CURENTINSULINKVERSION))){

                // An upgrade dialog that is already showing is not opened a second time.
                if(bottomDialog != null && bottomDialog.isShowing()){
                    return;
                }else{
                    bottomDialog = NetworkUtils.showBottomDialog(getActivity(), getString(R.string.update_version, insulinkVer.getNewVersion()),
                            getString(R.string.update_changes, insulinkVer.getNote()),
                            getString(R.string.upgrade), getString(R.string.not_upgrade),
                            new InsulinkUpdateLeftListener(this),
                            new InsulinkUpdateRightListener(this), getString(R.string.update_title),true);
                }
                return;
            }else
                return;
        }
    }

    public void showInsulingTipe() {
        Log.d("===========","equipment has been connected!");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.insulink_tip_layout, null);

        TextView connectSuccess = (TextView) view.findViewById(R.id.connect_success);
        LinearLayout connectFailure = (LinearLayout) view.findViewById(R.id.connect_failure);
        // Pointing connectSuccessView at the new popup's text lets actions 69 and 76 update it.
        connectSuccessView = connectSuccess;

        // Any earlier popup is closed before a new one replaces it.
        if(tipPopup != null && tipPopup.isShowing()){
            tipPopup.dismiss();
        }
        tipPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        connectFailure.setVisibility(View.GONE);

        tipPopup.setOutsideTouchable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_white_press));
        // From Android N the popup is placed at window coordinates just below the title bar;
        // earlier versions anchor it under the bar with showAsDropDown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            int[] location = new int[2];
            commonBarView.getLocationInWindow(location);
            tipPopup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.NO_GRAVITY,0,location[1]+commonBarView.getHeight());

        }else{
            tipPopup.showAsDropDown(commonBarView);
        }

    }
}
