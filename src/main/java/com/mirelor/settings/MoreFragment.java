/*
 * Builds and drives the "more" tab of MainActivity: a user card that switches between a logged-in
 * layout and a temporary-user layout, a list of setting rows, a glucose-unit picker, cache
 * clearing, and a sync of the user's physical-report pictures. onCreateView wires every view
 * first, and onResume and the broadcasts handled in onActionReceive then call refreshData.
 * refreshData starts network requests, redraws the user card and calls reallyRefreshData, which
 * reconciles the picture rows stored in UserDbManager with the list held in the user's health
 * JSON. Clicks go through onClick, which maps view ids to analytics events and to numeric screen
 * codes for ActivityLauncher. Most methods read the active user from AppContext each time they
 * run, and the scroll callbacks share scrollY and scrollAlpha with refreshData.
 */
package com.mirelor.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.DNUToast;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.PullToZoomScrollView;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.UserCard2;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.main.DrugPlanActivity;
import com.mirelor.reminder.main.ReDetails;
import com.mirelor.settings.db.bean.ConfigApiUrls;
import com.mirelor.settings.main.SettingsMainActivity;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.ScoreUrls;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends DNUFragmentBase
        implements View.OnClickListener, PullToZoomScrollView.ScrollViewListener,
        PullToZoomScrollView.TopViewListener, SlideSwitch.OnChangedListener {
    private static final String TAG = MoreFragment.class.getName();
    /**
     * Holds the single instance handed out by newInstance; it is static, so it lives for the whole
     * process.
     */
    private static MoreFragment moreFragment;
    /**
     * Divisor for onChangeAlpha: an alpha of 0 gives the login image full opacity 1.0, 500 gives
     * 0.5 and 1000 gives 0.
     */
    private static final float ALPAH_RANGE = 1000.0f;
    /**
     * Passed to MainActivity.setCurrentFragmentIndex each time refreshData runs.
     */
    public static final int MAIN_FRAGMENT_INDEX = 2;
    /**
     * Stays -1 until refreshGlucoseUnit sets it to 0 (the stored unit is the one with id 0) or 1
     * (any other unit). The offline branch of uploadUnitConfig sets it to the picked value.
     */
    int glucoseUnitState = -1;
    /**
     * Built from ClearCacheHandler, which keeps a reference to this fragment.
     */
    Handler handler = new ClearCacheHandler(this);
    /**
     * Created lazily in initItems. initCardViews reads the "never" flag from it, so initItems must
     * run before initCardViews.
     */
    private PreferenceHelper prefs;
    /**
     * Assigned in initItems. It supplies the auto-link flag, the glucose unit and the
     * "isshealthconnect" flag.
     */
    AppSettings appSettings;
    // 所有的设置项
    private View[] settingItems;
    // 登录用户卡片布局
    private RelativeLayout loginCardLayout;
    // 未登录用户卡片布局
    private RelativeLayout notLoginCardLayout;
    private ImageWithText accountBoundItem;
    /**
     * Its visibility and shake animation are set in refreshData, depending on whether the guide
     * has been clicked.
     */
    private ImageView guardBoundImage;
    // 帐号管理
    private ImageWithText releaseItem;
    private ImageWithText tempItem;
    // 设置血糖目标值
    private ImageWithText sugarTargetItem;
    // 用药计划提醒
    private ImageWithText medicationItem;
    // 检测提醒
    private ImageWithText reminderItem;
    /**
     * Its right-hand text shows the current glucose unit name, written by refreshGlucoseUnit and
     * by the offline path of uploadUnitConfig.
     */
    ImageWithText glucoseUnitItem;

    private ImageWithText helpItem;
    private ImageWithText clearCacheItem;
    private ImageWithText aboutItem;
    private ImageWithText questionItem;
    private ImageWithText questionIconItem;
    private IconTextView settingIcon1;
    private IconTextView settingIcon2;
    private IconTextView settingIcon3;
    private ImageView loginPullDownImage;
    /**
     * Its right-hand flag marks that a newer device version is available; refreshInsulinkState
     * sets it.
     */
    private ImageWithText insulinkItem;
    /**
     * Shown only for non-temporary users. initCardViews, onResume and onActionReceive each
     * re-evaluate its visibility.
     */
    private Button exitButton;
    // 设置背景
    private RelativeLayout settingBgLayout;
    // 登录
    private ImageView loginImage;
    // 遮罩透明度
    private float scrollAlpha = 0;
    /**
     * Last vertical scroll offset seen by onScrollChanged. refreshData uses it to bring back the
     * cover overlay after the tab is shown again.
     */
    private int scrollY;
    /**
     * Read from MainActivity only on the first refreshData, guarded by firstShow.
     */
    private int titleBarHeight;
    private LoadingDialog viewHelper;
    // 上下文
    private Context context;
    /**
     * Application context cast to AppContext. Nearly every method asks it for the active user at
     * the moment it runs.
     */
    AppContext appContext;
    private SlideSwitch autoLinkSwitch;
    private LinearLayout shealthLayout;
    private ImageView healthLineImage;
    private SlideSwitch shealthSwitch;
    private ImageWithText autoLinkItem;
    private ImageWithText shealthItem;
    private CommonBarView commonBar;
    /**
     * Replaced wholesale by refreshInsulinkState and by the device-connect click, each querying
     * the devices stored for the active user's sn.
     */
    ArrayList<ModelInsulink> insulinkList = new ArrayList<ModelInsulink>();
    private LinearLayout sheetLayout;
    private LinearLayout healthLayout;
    private float topMargin = 8f;
    private float bottomMargin = 8f;
    private TextView phoneText;
    private final String goldSuffix = "_gold";
    /**
     * True until the first refreshData has captured titleBarHeight.
     */
    private Boolean firstShow = true;
    private TextView loginText;
    private TextView registText;
    private TextView healthInfoText;
    private TextView testSheetText;
    private UserCard2 userCard;
    private ImageView coverView;
    private CircleHeadImageView headImage;
    /**
     * The same application object as appContext, but assigned in initItems. initCardViews and
     * logout use it.
     */
    private AppContext app;
    /**
     * Holds the "more guide clicked" flag and the per-user "_APRICOT" flag, keyed by the user's
     * sn.
     */
    private AppSettings guideSettings;
    private PullToZoomScrollView scrollView;
    /**
     * Snapshot of the active user taken in onCreateView. It does not follow later user switches.
     */
    private User activeUserCache;
    private UserDbManager dbHelper;
    /**
     * Raw health string from the stored UserInfo. parsePicInfos only accepts it when it looks like
     * a JSON array.
     */
    private String healthJson;
    private ArrayList<PicBeanInfo> picInfoList;

    /**
     * Turns the health JSON array into PicBeanInfo rows. Each row gets url, did and time from the
     * array element, the active user's sn, and the flag "physicalreport". A row is inserted into
     * the database only when no row with the same network path exists, but a download is queued
     * for every element. Input that is null or not bracketed as an array returns null, while "[]"
     * returns an empty list.
     */
    private ArrayList<PicBeanInfo> parsePicInfos(String jsonCache) {
        ArrayList<PicBeanInfo> infoList = null;
        if (jsonCache != null && jsonCache.startsWith("[") && jsonCache.endsWith("]")) {
            try {
                infoList = new ArrayList<>();
                JSONArray array = new JSONArray(jsonCache);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    PicBeanInfo info = new PicBeanInfo();
                    info.setNetworkPath(object.optString("url"));
                    info.setDid(object.optString("did"));
                    info.setDate(object.optString("time"));
                    // The active user is read again for every element, so every row gets the sn of
                    // the user active at that moment.
                    info.setSn(appContext.getActiveUser().getSn());
                    info.setFlag("physicalreport");
                    // Deduplication is by network path only: a repeated URL with a different did
                    // is not inserted again.
                    if (dbHelper.queryPicInfoByNetworkPath(info.getNetworkPath()) == null) {
                        dbHelper.addPicInfo(info);
                    }
                    // Queued even for rows that already exist. getImageURI returns straight away
                    // when the file is already on disk, so repeat runs cost no download.
                    new PicDownloadTask().execute(info);
                    infoList.add(info);
                }
            } catch (JSONException e) {
                // infoList was created before parsing, so a failure part-way returns the rows
                // already built rather than null.
                Logger.printThrowable(e);
            }
        }
        return infoList;
    }

    /**
     * Downloads one picture per execute call (only params[0] is read) into
     * AppSettings.SAVE_CUT_PHO_PATH. On success it stores the local path in the row and updates
     * the database; a null result leaves the row untouched. No UI is refreshed when the task ends.
     */
    private class PicDownloadTask extends AsyncTask<PicBeanInfo, Void, Void> {
        @Override
        protected Void doInBackground(PicBeanInfo... params) {
            PicBeanInfo info = params[0];
            String path = getImageURI(info.getNetworkPath(),
                    AppSettings.SAVE_CUT_PHO_PATH);
            if (path != null) {
                info.setLocalPath(path);
                dbHelper.updatePicInfo(info);
            }
            return null;
        }
    }

    public String getImageURI(String path, String cache) {
        if (TextUtils.isEmpty(path))
            return null;
        String name = path.substring(path.lastIndexOf("/"));
        File file = new File(cache);
        if (!file.exists()) {
            //如果文件夹不存在，则创建新的文件夹
            file.mkdirs();
        }
        // An existing file counts as cached and is returned without any network request.
        file = new File(file, name);
        if (file.exists()) {
            return cache + File.separator + name;
        } else {
            // 下载图片并保存到本地
            try {
                // 构造URL
                URL url = new URL(path);
                // 打开连接
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                //设置请求超时为5秒
                con.setConnectTimeout(5000);
                // 使用GET请求
                con.setRequestMethod("GET");
                // 允许读取输入
                con.setDoInput(true);
                // Only status 200 is accepted. The output file is created only after this check,
                // so other status codes leave nothing on disk.
                if (con.getResponseCode() == 200) {
                    // 得到输入流
                    InputStream is = con.getInputStream();

                    // The body is copied in 1 KB chunks until read returns -1.
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                    return cache + File.separator + name;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // The partial file is deleted so that the file.exists() check will not treat it as
                // cached on the next call.
                Logger.printThrowable(e);
                file.delete();
                return null;
            }
        }
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public MoreFragment() {
    }

    /********************************
     * 接收类型广播
     * @param message : 接收类型消息
     *******************************************/
    @Override
    public void onActionReceive(int message, Bundle data) {
        // Message 2 reloads gold and the user card for logged-in users and sets the exit button's
        // visibility. Message 49 does a full refreshData, but only while MainActivity's current
        // tab is 3. Any other message, including 49 on another tab, returns before
        // refreshInsulinkState, so only the two handled cases refresh the device flag.
        super.onActionReceive(message, data);
        if (message == 2) {
            if (!appContext.getActiveUser().isTemp()) {
                loadGold();
                refreshUserCard();
                exitButton.setVisibility(View.VISIBLE);
            } else {
                exitButton.setVisibility(View.GONE);
            }

        }
        // 刷新更多页面数据
        else if (message == 49
                && ((MainActivity) getActivity()).getmTabHost().getCurrentTab() == 3) {
            // Re-registers the receiver, restarts network loads and redraws the card and the
            // test-sheet count.
            refreshData();
            if (!appContext.getActiveUser().isTemp()) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                exitButton.setVisibility(View.GONE);
            }
        } else {
            return;
        }
        // Reached only after one of the two handled branches.
        refreshInsulinkState();
    }

    @Override
    public void onChangeAlpha(int alpha) {
        // Fades the login image as alpha grows; for example, alpha 250 gives (1000 - 250) / 1000 =
        // 0.75.
        loginImage.setAlpha((ALPAH_RANGE - alpha) / ALPAH_RANGE);

    }

    @Override
    public void onChanged(SlideSwitch slideSwitcher, boolean lastStatus, boolean currentStatus) {

        // Switching off is ignored entirely, so only a change into the on state is stored.
        if (!currentStatus) {
            return;
        }

        switch (slideSwitcher.getId()) {
            // Stores !lastStatus. Because currentStatus is true here, a change from off to on
            // stores true. autoLinkSwitch and shealthSwitch use this listener too, but their ids
            // fall to the default branch.
            case R.id.settings_auto_link_:
                appSettings.setAutoLink(!lastStatus);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // Every click is dropped while there is no active user.
        User user = appContext.getActiveUser();
        if (user == null)
            return;

        switch (v.getId()) {
            // The three header icons share one action: the settings screen, code 1000.
            case R.id.iv_setting1:
            case R.id.iv_setting2:
            case R.id.iv_setting3:
                MobclickAgent.onEvent(getActivity(), "c146");
                ActivityLauncher.getInstance(getActivity()).showActivity("settings", 1000);
                break;
            case R.id.account_manager:
                MobclickAgent.onEvent(getActivity(), "c147");
                ActivityLauncher.getInstance(getActivity()).showActivity("user", 2212);
                break;
            case R.id.medication_plan: //用药计划提醒
                MobclickAgent.onEvent(getActivity(), "c153");

                Intent medication = new Intent(getActivity(), DrugPlanActivity.class);
                startActivity(medication);
                break;
            case R.id.settings_detection_reminder: //检测提醒
                MobclickAgent.onEvent(getActivity(), "c156");
                Intent reminderIntent = new Intent(getActivity(), ReDetails.class);
                startActivity(reminderIntent);

                break;
            case R.id.connect_to_insulink: //连接Insulink设备
                // Temporary users get a login prompt instead of the device screens.
                if (user.isTemp()) {
                    NetworkUtils.showLoginDialog(getActivity(), getResources().getString(R.string.please_login_your_account));
                    return;
                }

                // With devices stored for this sn, screen 25010 opens. With none, screen 25009
                // opens with from=add_device.
                insulinkList = InsulinkRecordDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());

                if ((insulinkList != null) && insulinkList.size() > 0) {
                    ActivityLauncher.getInstance(getActivity()).showActivity(25010);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "add_device");
                    ActivityLauncher.getInstance(getActivity()).showActivity(25009, bundle);
                }
                break;
            case R.id.settings_glucose_unit:
                MobclickAgent.onEvent(getActivity(), "c152");
                showUnitDialog();

                break;
            case R.id.settings_question:
                MobclickAgent.onEvent(getActivity(), "c161");
                ActivityLauncher.getInstance(getActivity()).showActivity(1008);
                break;
            case R.id.settings_use_help:
                MobclickAgent.onEvent(getActivity(), "c162");
                ActivityLauncher.getInstance(getActivity()).showActivity(1003);
                break;
            case R.id.settings_about:
                MobclickAgent.onEvent(getActivity(), "c165");
                ActivityLauncher.getInstance(getActivity()).showActivity(1004);

                break;
            case R.id.settings_clear_cache: {
                MobclickAgent.onEvent(getActivity(), "c163");
                // Deletes the cache directory contents, then starts the delayed message thread.
                clearCache();
                break;
            }
            case R.id.settings_send_to_friend:
                if (user == null)
                    return;
                // Temporary users see an error toast and are sent to screen 2201.
                if (user.isTemp()) {
                    ToastUtils.ToastMessage(getActivity(), R.string.settings_toast_notify_error);
                    ActivityLauncher.getInstance(getActivity()).showActivity(2201);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "c151");
                ActivityLauncher.getInstance(getActivity()).showActivity(1001);

                break;
            case R.id.setting_sugar_target: //血糖目标值

                if (user != null) {
                    MobclickAgent.onEvent(getActivity(), "c160");
                    Bundle b = new Bundle();
                    // Passes the user's stored data settings under "data_settings" and starts the
                    // screen for result with request code 5004, so the result returns to this
                    // fragment.
                    b.putParcelable("data_settings", ModelDataDao.getInstance(MoreFragment.this.getActivity()).querySettings(user.getSn()));
                    DataModule.getInstance(MoreFragment.this.getActivity()).showActivityForResult(this, 5004, 5004, b);
                }
                break;

            case R.id.user_me_exit_account:
                MobclickAgent.onEvent(getActivity(), "c166");
                // Switches to the temporary user and cancels alarms; the exit button's visibility
                // is re-evaluated on the next resume or broadcast.
                logout();
                break;

            case R.id.user_account_bound_mirelor:

                // Network is checked before login state, so an offline temporary user sees the
                // network toast rather than the login prompt.
                if (!isNetworkAvailable()) {
                    DNUToast.showToast(getActivity(), R.string.network_not_connected_tips, DNUToast.DNUSHORT);
                    return;
                }

                if (user.isTemp()) {
                    NetworkUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.user_xing_info_context));
                    return;
                }
                // Clears this user's "_APRICOT" flag before opening the bound-account web page,
                // screen 12004.
                guideSettings.saveBooleanValue(user.getSn() + "_APRICOT", false);
                MobclickAgent.onEvent(getActivity(), "c176");
                Bundle bundle = new Bundle();
                bundle.putString("url", UserApiUrls.MIRELOR_APRICOT_URL);
                ActivityLauncher.getInstance(getActivity()).showActivity(12004, bundle);
                break;

            case R.id.tv_regist:
                MobclickAgent.onEvent(getActivity(), "c136");
                MobclickAgent.onEvent(getActivity(), EventIds.REGISTER);
                Bundle bdl = new Bundle();
                bdl.putString("typePage", "typeRegister");
                // Opens screen 2244 when NetworkUtils.isNotChinese returns true, otherwise screen
                // 2202, both with typePage=typeRegister.
                if (NetworkUtils.isNotChinese(getActivity())) {
                    ActivityLauncher.getInstance(getActivity()).showActivity(2244, bdl);
                } else {
                    ActivityLauncher.getInstance(getActivity()).showActivity(2202, bdl);
                }

                break;
            case R.id.tv_userlogin:
                MobclickAgent.onEvent(getActivity(), "c137");
                ActivityLauncher.getInstance(getActivity()).showActivity(2201);
                break;

            case R.id.helth:
            case R.id.helth_info:
                // Both health entries need a logged-in user; temporary users get the login dialog.
                if (user.isTemp()) {
                    NetworkUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.user_xing_free_context));
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "c168");
                ActivityLauncher.getInstance(getActivity()).showActivity(2206);
                break;
            // Tapping either the head photo or the card opens screen 2228.
            case R.id.user_card_imageview_head_photo:
            case R.id.login_user_self_card:
                MobclickAgent.onEvent(getActivity(), "c138");
                ActivityLauncher.getInstance(getActivity()).showActivity(2228);
                break;
            case R.id.sheet:
            case R.id.my_test_sheet:
                // Both test-sheet entries need a logged-in user, like the health entries.
                if (user.isTemp()) {
                    NetworkUtils.showLoginDialog(getActivity(),
                            getResources().getString(R.string.user_xing_free_context));
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "c169");
                ActivityLauncher.getInstance(getActivity()).showActivity(2231);

                break;
            case R.id.setting_phone:
                // 弹出对话框
                final Dialog dialog = new Dialog(getActivity(), R.style.WheelDialog);
                dialog.setContentView(R.layout.dialog_change_nickname);
                Button left = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
                left.setText(getResources().getString(R.string.cancel));
                Button right = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
                right.setText(getResources().getString(R.string.call));
                dialog.setCancelable(false);
                TextView tv = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
                // 设置文本内容
                String number = phoneText.getText().toString();
                tv.setText(number);
                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_edit_bg);
                ll.setVisibility(View.GONE);
                left.setOnClickListener(new DismissDialogListener(this, dialog));// 设置点击事件
                // The right button's listener gets this fragment and the dialog.
                right.setOnClickListener(new CallServiceDialogListener(this, dialog));// 设置点击事件
                dialog.show();
                break;
            default:
                break;
        }

    }


    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host activity to MainActivity, so the fragment only works inside it. The view
        // is inflated without a parent.
        commonBar = ((MainActivity) getActivity()).getCommonBarView();
        View view = inflater.inflate(R.layout.fragment_more, null);
        context = getActivity();
        appContext = (AppContext) context.getApplicationContext();
        guideSettings = AppSettings.getInstance(appContext);
        activeUserCache = appContext.getActiveUser();
        dbHelper = UserDbManager.getInstance(context);
        // Order matters: initItems assigns app, appSettings and prefs, and initCardViews reads all
        // three.
        initItems(view);
        initCardViews(view);
        // A second PreferenceHelper, separate from prefs.
        prefsHelper = PreferenceHelper.newInstance(context);
        viewHelper = LoadingDialog.getInstance();
        MobclickAgent.onEvent(getActivity(), "c8");

        return view;
    }


    /**
     * 初始化文字和控件
     */
    private void initItems(View view) {
        // Binds the setting rows listed below to this fragment's click handler and sets the left
        // icon colours for some of them.
        app = (AppContext) getActivity().getApplicationContext();
        appSettings = AppSettings.getInstance(getActivity());

        // Each id must exist in fragment_more: findViewById returning null would throw on
        // setOnClickListener.
        ArrayList<Integer> itemIds = new ArrayList<>();
        itemIds.add(R.id.settings_send_to_friend);// 推荐
        itemIds.add(R.id.settings_glucose_unit);// 血糖单位
        itemIds.add(R.id.setting_sugar_target);// 血糖目标值

        itemIds.add(R.id.settings_detection_reminder);// 检测提醒
        itemIds.add(R.id.medication_plan);// 用药计划提醒
        itemIds.add(R.id.settings_question);
        itemIds.add(R.id.settings_use_help);// 使用帮助
        itemIds.add(R.id.settings_clear_cache);// 清空缓存
        itemIds.add(R.id.settings_opinion);// 意见与反馈
        itemIds.add(R.id.connect_to_insulink);
        itemIds.add(R.id.settings_about);// 关于

        // Copies the ids into an array so their positions match settingItems one for one.
        Integer[] temp = new Integer[itemIds.size()];
        itemIds.toArray(temp);

        settingItems = new View[temp.length];

        for (int i = 0; i < settingItems.length; i++) {
            settingItems[i] = view.findViewById(temp[i]);
            settingItems[i].setOnClickListener(this);
        }

        // 意见与反馈
        questionItem = (ImageWithText) view.findViewById(R.id.settings_opinion);
        // questionItem is reused for three lookups and ends up pointing at settings_question.
        questionItem.setLeftIconBg("#a0d486");
        // 推荐
        questionItem = (ImageWithText) view.findViewById(R.id.settings_send_to_friend);
        questionItem.setLeftIconBg("#48cfad");

        questionItem = (ImageWithText) view.findViewById(R.id.settings_question);
        // Created here only if still null; initCardViews depends on it.
        if (prefs == null) {
            prefs = PreferenceHelper.newInstance(getActivity());
        }


    }


    /**
     * 设置血糖单位
     */
    private void showUnitDialog() {
        // Builds a bottom-style picker. The top button is labelled with unit_glucose_mole and
        // selects option zero, the centre button is labelled with unit_glucose_mg and selects
        // option one, and the third button closes the dialog.
        Dialog dialogGlucose = new Dialog(getActivity(), R.style.buttomDialog);
        android.view.WindowManager.LayoutParams lp = dialogGlucose.getWindow().getAttributes();
        @SuppressWarnings("deprecation")
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // lp.y is set to the screen height in pixels.
        lp.y = height;
        dialogGlucose.setContentView(R.layout.setting_dialog_unit);
        Button topButton = (Button) dialogGlucose
                .findViewById(R.id.two_button_dialog_top_button);
        topButton.setText(getResources().getString(R.string.unit_glucose_mole));
        Button center_Button = (Button) dialogGlucose
                .findViewById(R.id.two_button_dialog_center_button);
        center_Button.setVisibility(View.VISIBLE);
        center_Button.setText(getResources().getString(R.string.unit_glucose_mg));
        Button blood_Button = (Button) dialogGlucose
                .findViewById(R.id.two_button_dialog_blood_button);
        blood_Button.setText(getResources().getString(R.string.cancel));

        topButton.setOnClickListener(new SelectUnitOptionZeroListener(this, dialogGlucose));
        center_Button.setOnClickListener(new SelectUnitOptionOneListener(this, dialogGlucose));
        blood_Button.setOnClickListener(new CloseDialogListener(this, dialogGlucose));
        // A freshly built dialog is never showing, so in practice the check only skips show()
        // while the activity is finishing.
        if (!dialogGlucose.isShowing()) {
            if (!getActivity().isFinishing())
                dialogGlucose.show();
        }
        // Widens the dialog window to the full screen width after it has been shown.
        dialogGlucose.getWindow().setLayout(
                NetworkUtils.getScreenWidth(getActivity()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    int glucoseUnitSaved = -1;

    /**
     * 上传血糖单位设置
     */

    final void uploadUnitConfig(final Integer value) {
        // Offline, the unit is applied locally at once and nothing is sent later. Online, only the
        // request is made; the value goes with this fragment to UploadConfigCallback. For example,
        // value 1 sends {"unit": "1"}.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            glucoseUnitState = value;
            appSettings.setGlucoseUnit(value);
            GlucoseUnit unit = GlucoseUnit.getGlucoseUnitById(value);
            glucoseUnitItem.setRightText(unit.getName());
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("unit", String.valueOf(value));

        // 请求上传目标值

        VolleyNetClient.getClient(app).requestJsonDataNew(ConfigApiUrls.uploadConfig,
                params, true, new UploadConfigCallback(this, value));
    }


    /**
     * 清空缓存
     */
    private void clearCache() {

        // Deletes each child of the app cache directory with
        // SettingsMainActivity.deleteRecursively, then the directory itself. File.delete on a
        // directory succeeds only if it is empty, so a child that fails to delete keeps the
        // directory.
        File file = getActivity().getCacheDir();
        if (file != null) {
            if (file.exists() && file.isDirectory()) {
                // Each child is deleted with everything it holds, then the cache directory itself.
                if (file.listFiles() != null) {
                    File[] f = file.listFiles();
                    for (File temp : f) {
                        SettingsMainActivity.deleteRecursively(temp);
                    }

                }
                file.delete();
            }
        }

        // Started whether or not anything was deleted, and even when getCacheDir returned null.
        new SendDelayedMessageThread(this, file).start();

    }

    /**
     * Finds the card views, switches, header icons and the remaining rows, sets their listeners
     * and colours, then sets the device flag.
     */
    private void initCardViews(View view) {
        loginCardLayout = (RelativeLayout) view.findViewById(R.id.login_user_show_card_layout);
        notLoginCardLayout = (RelativeLayout) view
                .findViewById(R.id.not_login_user_show_card_layout);
        autoLinkSwitch = (SlideSwitch) view.findViewById(R.id.settings_auto_link);

        // prefs must already be set by initItems. With "never" false, event c150 is sent and the
        // switch shows on; with "never" true, c149 is sent and it shows off.
        boolean never = prefs.getBooeanValue("never");
        if (!never) {
            MobclickAgent.onEvent(getActivity(), "c150");
        } else {
            MobclickAgent.onEvent(getActivity(), "c149");
        }
        autoLinkSwitch.setStatus(!never);
        autoLinkSwitch.setOnChangedListener(this);

        healthLineImage = (ImageView) view.findViewById(R.id.rl_health_line);
        shealthLayout = (LinearLayout) view.findViewById(R.id.rl_shealth);
        shealthSwitch = (SlideSwitch) view.findViewById(R.id.settings_shealth_link);
        shealthSwitch.setOnChangedListener(this);
        shealthSwitch.setStatus(appSettings.getBooleanValue("isshealthconnect"));
        // The shealthLayout row and its divider end up hidden whatever brand is reported.
        String brand = android.os.Build.BRAND;
        if (brand.equalsIgnoreCase("samsung")) {
            shealthLayout.setVisibility(View.GONE);
        } else {
            shealthLayout.setVisibility(View.GONE);
        }
        healthLineImage.setVisibility(View.GONE);

        settingBgLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_bg);

        // Its shown status is the inverse of the stored auto-link flag, and onChanged writes back
        // to that same flag.
        SlideSwitch slideSwitch = (SlideSwitch) view.findViewById(R.id.settings_auto_link_);
        slideSwitch.setOnChangedListener(this);
        slideSwitch.setStatus(!appSettings.getAutoLink());
        sheetLayout = (LinearLayout) view.findViewById(R.id.sheet);
        healthLayout = (LinearLayout) view.findViewById(R.id.helth);
        registText = (TextView) view.findViewById(R.id.tv_regist);
        loginText = (TextView) view.findViewById(R.id.tv_userlogin);
        // 登录用户卡片布局中的健康资料
        healthInfoText = (TextView) loginCardLayout.findViewById(R.id.helth_info);
        testSheetText = (TextView) loginCardLayout.findViewById(R.id.my_test_sheet);
        settingIcon1 = (IconTextView) view.findViewById(R.id.iv_setting1);
        settingIcon2 = (IconTextView) view.findViewById(R.id.iv_setting2);
        settingIcon3 = (IconTextView) view.findViewById(R.id.iv_setting3);
        settingIcon1.setOnClickListener(this);
        settingIcon2.setOnClickListener(this);
        settingIcon3.setOnClickListener(this);

        userCard = (UserCard2) view.findViewById(R.id.login_user_self_card);

        scrollView = (PullToZoomScrollView) view.findViewById(R.id.scrollview);
        scrollView.setScrollViewListener(this);
        scrollView.SetTopViewListener(this);
        // Starts the scroll view 20 px down.
        scrollView.smoothScrollTo(0, 20);

        coverView = (ImageView) view.findViewById(R.id.cover);

        sheetLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        registText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        healthInfoText.setOnClickListener(this);
        testSheetText.setOnClickListener(this);
        // The head image comes from the user card and gets its own click listener, separate from
        // the card's.
        headImage = userCard.getImageView();
        headImage.setOnClickListener(this);
        userCard.setOnClickListener(this);

        loginImage = (ImageView) view.findViewById(R.id.iv_img_login);
        loginPullDownImage = (ImageView) view.findViewById(R.id.iv_img_login_pull_down);

        accountBoundItem = (ImageWithText) view.findViewById(R.id.user_account_bound_mirelor);
        accountBoundItem.setOnClickListener(this);
        accountBoundItem.setOnClickListener(this);
        guardBoundImage = (ImageView) view.findViewById(R.id.guard_bound_mirelor);
        // 帐号管理
        releaseItem = (ImageWithText) view.findViewById(R.id.account_manager);
        releaseItem.setLeftIconBg("#a0d486");
        tempItem = (ImageWithText) view.findViewById(R.id.account_change_release);
        shealthItem = (ImageWithText) view.findViewById(R.id.ivt_settings_shealth_link);
        tempItem.setLeftIconBg("#ffce54");
        shealthItem.setLeftIconBg("#a0d486");

        autoLinkItem = (ImageWithText) view.findViewById(R.id.iw_auto_link);
        autoLinkItem.setLeftIconBg("#5d9cec");

        // 用药计划提醒
        medicationItem = (ImageWithText) view.findViewById(R.id.medication_plan);
        medicationItem.setLeftIconBg("#5d9cec");
        // 检测提醒
        reminderItem = (ImageWithText) view.findViewById(R.id.settings_detection_reminder);
        reminderItem.setLeftIconBg("#4fc1e9");
        //设置血糖目标值
        sugarTargetItem = (ImageWithText) view.findViewById(R.id.setting_sugar_target);
        sugarTargetItem.setLeftIconBg("#fc6e51");
        questionIconItem = (ImageWithText) view.findViewById(R.id.settings_question);
        questionIconItem.setLeftIconBg("#ac92ec");
        // 使用帮助
        helpItem = (ImageWithText) view.findViewById(R.id.settings_use_help);
        helpItem.setLeftIconBg("#ccd1d9");
        //  清空缓存
        clearCacheItem = (ImageWithText) view.findViewById(R.id.settings_clear_cache);
        clearCacheItem.setLeftIconBg("#ffce54");
        // 关于
        aboutItem = (ImageWithText) view.findViewById(R.id.settings_about);
        aboutItem.setLeftIconBg("#4fc1c9");

        glucoseUnitItem = (ImageWithText) view.findViewById(R.id.settings_glucose_unit);
        glucoseUnitItem.setLeftIconBg("#e9573e");

        releaseItem.setOnClickListener(this);
        exitButton = (Button) view.findViewById(R.id.user_me_exit_account);

        // Uses the user active at view creation; later changes are handled in onResume and
        // onActionReceive.
        if (app.getActiveUser().isTemp()) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }

        phoneText = (TextView) view.findViewById(R.id.setting_phone);
        // Paint.setFlags replaces all flags with the underline flag, so anti-aliasing is switched
        // back on in the next line.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        phoneText.getPaint().setAntiAlias(true);// 抗锯齿
        phoneText.setOnClickListener(this);

        exitButton.setOnClickListener(this);

        insulinkItem = (ImageWithText) view.findViewById(R.id.connect_to_insulink);
        insulinkItem.setLeftIconBg("#37bc9b");
        // insulinkItem must be assigned before this call, because refreshInsulinkState writes its
        // flag.
        refreshInsulinkState();
    }

    private void logout() {
        // Makes the temporary user active, cancels scheduled reminder alarms, then redraws the
        // card in its logged-out state.
        UserDbManager.getInstance(getActivity()).switchToTempUser();

        AlarmScheduler alarmScheduler = new AlarmScheduler(app);
        alarmScheduler.cancelAlarm();
        MobclickAgent.onEvent(getActivity(), "c167");
        refreshUserCard();
    }

    //  刷新血糖单位
    private void refreshGlucoseUnit() {
        // Compares by reference with the unit of id 0. If it is the same object the state is 0,
        // otherwise 1; for example, a stored unit of id 1 gives state 1.
        GlucoseUnit glucoseUnit = appSettings.getGlucoseUnit();
        if (glucoseUnit != GlucoseUnit.getGlucoseUnitById(0)) {
            glucoseUnitState = 1;
        } else {
            glucoseUnitState = 0;
        }
        glucoseUnitItem.setRightText(glucoseUnit.getName());
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // 已点击过引导或非中文环境时不显示动画
        if (guideSettings.getHaveClickMoreGuide() || NetworkUtils.isNotChinese(getActivity())) {
            // Runs when the guide was clicked or isNotChinese returns true. In the other case the
            // image is also set GONE, but a shake animation is started with repeat count 1000.
            guardBoundImage.clearAnimation();
            guardBoundImage.setVisibility(View.GONE);
        } else {
            guardBoundImage.setVisibility(View.GONE);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shake);
            hyperspaceJumpAnimation.setRepeatCount(1000);
            hyperspaceJumpAnimation.setRepeatMode(Animation.RESTART);

            guardBoundImage.startAnimation(hyperspaceJumpAnimation);
        }

        ((MainActivity) getActivity()).getCommonBarContainer().setVisibility(View.GONE);
        // Brings back the cover overlay at the last scroll alpha when the page was left scrolled
        // down.
        if (scrollY > 0) {
            coverView.setVisibility(View.VISIBLE);
            coverView.setAlpha(scrollAlpha);
        }

        // Asynchronous. The request is made again on every refresh.
        loadMoreInfo();

        final MainActivity activity = (MainActivity) getActivity();
        // 注册广播
        activity.putReceive(this);
        // Registers this fragment with MainActivity for broadcasts and records index 2 as the
        // current fragment.
        activity.setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);
        // 刷新用户卡片
        refreshUserCard();

        // The title bar height is read only once, on the first refresh.
        if (firstShow) {
            titleBarHeight = activity.getTitleBarHeight();
            firstShow = false;
        }

        reallyRefreshData(activity);

    }


    /**
     * Lays out the header, then, for logged-in users, syncs the physical-report rows and shows
     * their count. settingBgLayout first gets titleBarHeight but ends at 48 dp converted by
     * dip2px, because the same params object is set twice. Icons 1 and 2 share one params object
     * aligned right with 20 px top and right margins.
     */
    private void reallyRefreshData(MainActivity activity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) settingBgLayout.getLayoutParams();
        params1.height = titleBarHeight;
        settingBgLayout.setLayoutParams(params1);

        params.setMargins(0, 20, 20, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        settingIcon1.setLayoutParams(params);
        settingIcon2.setLayoutParams(params);
        params1.height = NetworkUtils.dip2px(context, 48f);
        settingBgLayout.setLayoutParams(params1);

        // 根据用户类型，调整显示细节
        if (!appContext.getActiveUser().isTemp()) {
            // Logged-in path. A missing UserInfo returns early, which leaves the test-sheet text
            // as it was.
            loadGold();
            String sn = appContext.getActiveUser().getSn();
            UserInfo userInfo = dbHelper.getUserInfoBySn(appContext.getActiveUser().getSn());
            if (userInfo == null) {
                return;
            }
            healthJson = userInfo.getHealth();
            if (healthJson != null) {
                picInfoList = parsePicInfos(healthJson);
                // Local rows whose did is not in the server list are deleted only when that list
                // is non-empty; an empty or unparsable list leaves all local rows in place.
                if (picInfoList != null && picInfoList.size() > 0) {
                    List<String> dids = new ArrayList<>();
                    for (PicBeanInfo info : picInfoList) {
                        dids.add(info.getDid());
                    }
                    // 删除本地已不在服务端列表中的体检报告
                    List<PicBeanInfo> picInfos = dbHelper.queryPicInfoBySNAndFlag(sn, "physicalreport");
                    if (picInfos != null) {
                        for (int i = 0; i < picInfos.size(); i++) {
                            if (!dids.contains(picInfos.get(i).getDid())) {
                                dbHelper.deletePicInfo(picInfos.get(i));
                            }
                        }
                    }
                }
            }

            // Re-reads the rows after the deletions. With 3 rows, the text is "3" followed by the
            // my_test_sheet_zhang string.
            picInfoList = dbHelper.queryPicInfoBySNAndFlag(sn, "physicalreport");
            String str = picInfoList.size()
                    + getResources().getString(R.string.my_test_sheet_zhang);
            testSheetText.setText(str);

        } else {
            // Temporary users get a single space in both texts.
            String str = " ";
            testSheetText.setText(str);
            healthInfoText.setText(str);
        }
    }


    private void loadMoreInfo() {
        // Returns when the fragment is detached, since the request needs the activity's context.
        if (getActivity() == null)
            return;
        VolleyNetClient.getClient(getActivity().getApplicationContext()).requestJsonDataNew(UserApiUrls.GET_MORE_INFO,
                null, true, new GoodsRecommendCallback(this));
    }


    PreferenceHelper prefsHelper;

    /**
     * The flag is set when at least one stored device's beVersion satisfies
     * compareVersion(newVersion, beVersion) and does not satisfy compareVersion(min_ver,
     * beVersion); the loop stops at the first such device. With no stored version record, the flag
     * is false.
     */
    private void refreshInsulinkState() {
        insulinkList = InsulinkRecordDao.getInstance(getActivity()).queryModelInsulinkBySN(appContext.getActiveUser().getSn());
        InsulinkVersion version = VersionStore.getInstance(getActivity()).queryInsulinkVerByUid();
        boolean haveNew = false;
        if (version != null) {
            for (int i = 0; i < insulinkList.size(); i++) {
                ModelInsulink model = insulinkList.get(i);
                if (NetworkUtils.compareVersion(version.getNewVersion(), model.getBeVersion()) && !NetworkUtils.compareVersion(version.getMin_ver(), model.getBeVersion())) {
                    haveNew = true;
                    break;
                }
            }
        }
        insulinkItem.setRightFlag(haveNew);
    }

    /**
     * 刷新用户卡片
     */
    private void refreshUserCard() {
        // A temporary user sees the not-logged-in card and an empty health text. A logged-in user
        // sees the name, signature and health percentage. The head photo is loaded for both, from
        // the active user's sn.
        User user = appContext.getActiveUser();
        if (user != null) {
            if (user.isTemp()) {
                loginCardLayout.setVisibility(View.INVISIBLE);
                notLoginCardLayout.setVisibility(View.VISIBLE);
                healthInfoText.setText("");
            } else {
                loginCardLayout.setVisibility(View.VISIBLE);
                notLoginCardLayout.setVisibility(View.INVISIBLE);
                refreshUserInfo();
                healthInfoText.setText(getHealthInfoText());
            }
            VolleyNetClient.getClient(context).loadImage(headImage, UserApiUrls.getUserHeadPhotoUrl(user.getSn()));
        }

    }

    private void refreshUserInfo() {
        User user = appContext.getActiveUser();
        if (user != null) {
            userCard.setName(user.getName());
            userCard.setSign(user.getSignature());
        }
    }

    /**
     * 获取健康资料百分比
     */
    private String getHealthInfoText() {
        // Uses Locale.US so the percentage is written with ASCII digits whatever the device
        // locale.
        String info = getResources().getString(R.string.data_user_info_input_per);
        return String.format(Locale.US, info, NetworkUtils.getHealthInfoPercent(appContext));
    }

    // 获取金币
    private void loadGold() {
        // The result is handled by GoldQueryCallback, which gets this fragment.
        VolleyNetClient.getClient(context).requestJsonDataNew(ScoreUrls.getGold, null, true,
                new GoldQueryCallback(this));
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getActivity());
    }

    /**
     * Every resume runs a full refresh, including network requests, then updates the device flag,
     * the glucose unit text and the exit button.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        refreshInsulinkState();
        refreshGlucoseUnit();
        if (appContext.getActiveUser().isTemp()) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取单例
     */
    public static MoreFragment newInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (moreFragment == null) {
            synchronized (MoreFragment.class) {
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                }
            }
        }
        return moreFragment;
    }

    /**
     * Above t = 60 (t / 200 > 0.3), the header background and cover are shown, icons 2 and 3 are
     * hidden, and the cover alpha is t / 200; for example, t = 100 gives 0.5 and t = 300 gives
     * 1.5. At 60 or below, only the cover is hidden; icons 2 and 3 are not restored here.
     */
    @Override
    public void onScrollChanged(PullToZoomScrollView scrollView, int l, int t, int oldl, int oldT) {
        scrollY = t;
        if (t / 200.0f > 0.3) {
            settingBgLayout.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            settingIcon3.setVisibility(View.GONE);
            settingIcon2.setVisibility(View.GONE);
            coverView.setAlpha(Math.abs(t / 200.0f));
            scrollAlpha = Math.abs(t / 200.0f);
        } else {
            coverView.setVisibility(View.GONE);
        }
        // Only downward scrolling (t larger than oldT) updates the login image alpha, using the
        // same t / 200 value.
        if (t - oldT > 0) {
            loginImage.setAlpha(Math.abs(t / 200.0f));
        }
    }

}
