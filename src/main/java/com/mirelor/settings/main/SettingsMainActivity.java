/*
 * Builds the settings screen and routes each row tap to the screen or action it opens. onCreate
 * inflates the layout, looks up the rows, sets their icon colours and registers this activity as
 * the click and switch listener. onClick does one of three things: it launches a module screen by
 * numeric code through ActivityLauncher, builds an Intent that is started once after the switch,
 * or runs a local action such as the unit dialog, the cache wipe or logout. onChanged writes
 * touched switch states back to preferences in inverted form, and onResume re-reads the glucose
 * unit every time the screen comes to the front. Dialog buttons hand their clicks to separate
 * listener classes that receive this activity and the dialog.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.messager.MessagerService;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.message.FriendModule;
import com.mirelor.reminder.alarm.AlarmScheduler;
import com.mirelor.reminder.main.DrugPlanActivity;
import com.mirelor.reminder.main.ReDetails;
import com.mirelor.settings.db.bean.ConfigApiUrls;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：设置界面中最主要的类
 */
public class SettingsMainActivity extends BaseActivity implements View.OnClickListener, SlideSwitch.SlideSwitchListener {
    private static final String TAG = "SettingsMainActivity";

    /**
     * Filled in onCreate in the same order as the id list built there; each entry gets this
     * activity as its click listener.
     */
    private View[] menuViews;              //所有条目列表
    ImageWithText glucoseUnitItem; //血糖单位条目

    /**
     * Created in onCreate only if still null; holds the "never" flag that the first auto-link
     * switch reads and writes.
     */
    private PreferenceHelper userPreferences; //用户偏好设置项
    private String userSn;                  //用户的SN

    private ImageWithText accountManagerItem;   //账号管理条目
    private ImageWithText shealthItem;          //手机互联条目
    private ImageWithText accountChangeItem;    //升级条目

    private ImageWithText medicationItem;       //用药计划条目

    private ImageWithText detectionReminderItem; //血糖检测提醒条目

    private ImageWithText sugarTargetItem;       //血糖目标条目

    private ImageWithText autoLinkItem;   //自动互联条目

    private ImageWithText questionItem;          //常见问题条目

    private ImageWithText useHelpItem;           //使用帮助条目

    private ImageWithText clearCacheItem;        //深度清除缓存条目

    private ImageWithText aboutItem;              //关于条目

    TextView phoneText;//服务热线

    private Button  exitButton; //退出账号按钮

    int unitState = -1; //-1:初始化默认用户的血糖单位 0:未修改血糖单位 1:修改血糖单位
    int pendingUnit = -1;  //要修改的血糖单位,默认是-1

    Handler handler = new ClearSuccessHandler(this);

    /**
     * Shows the inverse of the stored "never" flag; set up in onCreate and written back in
     * onChanged.
     */
    private SlideSwitch autoLinkSwitch; // 自动链接开关
    private SlideSwitch shealthSwitch;
    private AppContext appContext;
    /**
     * Singleton store set in onCreate; it supplies the glucose unit in onResume and the auto-link
     * and health-connect flags.
     */
    AppSettings appSettings;
    private LinearLayout shealthLayout;
    /*
     * 清空软件内部缓存
     */
    private void clearCache() {
        // Deletes each child of the app cache directory depth first, then tries to delete the
        // directory itself.
        File cacheDir = this.getCacheDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            // listFiles returns null on an I/O error, so the loop only runs when a listing was
            // actually obtained.
            if (cacheDir.listFiles() != null) {
                File[] files = cacheDir.listFiles();
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
            // File.delete only removes an empty directory, which is why the children are deleted
            // before this call.
            cacheDir.delete();
        }
        // Started whether or not anything was deleted, and handed the activity and the same
        // directory handle.
        new CacheCheckThread(this, cacheDir).start();
    }

    /*
     * 删除文件或目录及其全部内容
     */
    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file as well as on an error, so a file skips the loop
        // and goes straight to delete; a directory is emptied first because delete fails on a
        // non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The boolean result is discarded, so the caller gets no signal about entries that stayed
        // behind.
        file.delete();
    }

    /*
     * 上传血糖单位给服务器
     * 
     * @param unitIndex 血糖单位
     */
    final void uploadGlucoseUnit(Integer unitIndex){
        // The index is sent as its decimal string under the key "unit"; for example, index 1
        // becomes "1".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("unit", String.valueOf(unitIndex));
        // The request runs through the shared Volley client, and its callback is built with this
        // activity and the same index, so the response handler knows which unit was requested.
        VolleyNetClient.getClient(appContext)
                .requestJsonDataNew(ConfigApiUrls.uploadConfig, params, true,
                        new UploadConfigCallback(this, unitIndex));
    }


    /**
     * 显示旋钮血糖单位对话框
     */
    private void showUnitDialog(){
        // Uses the bottom dialog style; lp is the dialog window's own attributes object, and its y
        // offset is set to the full display height.
        Dialog dialog = new Dialog(this, R.style.buttomDialog);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); //设置Dialog距离底部的距离

        dialog.setContentView(R.layout.setting_dialog_unit);

        // The top button gets the first unit label and the center button, made visible here, gets
        // the second; both listeners receive the dialog so that a choice can close it.
        Button unitZero = (Button) dialog.findViewById(R.id.two_button_dialog_top_button);
        unitZero.setText(this.getResources().getString(R.string.unit_glucose_mole));
        Button unitOne = (Button) dialog.findViewById(R.id.two_button_dialog_center_button);
        unitOne.setVisibility(View.VISIBLE);
        unitOne.setText(this.getResources().getString(R.string.unit_glucose_mg));

        Button cancel = (Button) dialog.findViewById(R.id.two_button_dialog_blood_button);
        cancel.setText(this.getResources().getString(R.string.cancel));

        unitZero.setOnClickListener(new ChooseZeroUnitListener(this,dialog));
        unitOne.setOnClickListener(new ChooseOneUnitListener(this,dialog));
        cancel.setOnClickListener(new CancelClickListener(this,dialog));

        // Showing is skipped while the activity is finishing, because a dialog cannot attach to a
        // window that is being torn down.
        if(!dialog.isShowing() && !this.isFinishing()){
            dialog.show();
        }
        // Applied after show, this widens the dialog to the screen width reported by NetworkUtils
        // and keeps its height fitted to its content.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /*
     * 退出账号登录
     */
    private void exitAccount(){
        // Order: the database switches to a temporary user first, then the alarm with argument 0
        // is cancelled, an analytics event is logged and the screen closes.
        UserDbManager.getInstance(this).switchToTempUser();
        new AlarmScheduler(appContext).cancelAlarm(0);
        MobclickAgent.onEvent(this, "c167");
        finish();
    }


    /**
     * 判断网络是否链接
     * @return true 链接 ； false 未链接
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(this.getBaseContext());
    }


    /**
     * 开关触发事件
     */
    @Override
    public void onChanged(SlideSwitch v, boolean checkState,boolean isTouch) {

        // Only touch-driven changes are stored, so the setStatus calls in onCreate that initialise
        // the switches cannot write their values back.
        if (isTouch) {
            switch (v.getId()){
                case R.id.settings_auto_link:
                    // The stored flag is the inverse of the switch: switching on stores
                    // never=false, which matches onCreate showing !never.
                    userPreferences.setValue("never", !checkState); // 设置是否断开蓝牙和APP的连接
                    break;
                case R.id.settings_auto_link_:
                    // The same inversion applies to the bind switch, which onCreate shows as
                    // !getAutoLink().
                    appSettings.setAutoLink(!checkState);
                    break;
                // The health-connect switch also reports here, but its id falls to this case, so
                // this method does not store its changes.
                default:
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Read once per click and may be null; the invite and sugar-target branches check for
        // that.
        User activeUser = appContext.getActiveUser();

        Intent intent = null;
        switch (v.getId()) {
            case R.id.settings_send_to_friend: { //  邀请好友
                //当用户登录后，才可进行转发操作
                if(activeUser != null) {
                    // Temporary users get an error toast and screen code 2201 instead, then return
                    // before the Intent step; signed-in users go on to screen code 1001, and with
                    // no active user nothing happens.
                    if(activeUser.isTemp()){
                        com.mirelor.common.utils.ToastUtils.ToastMessage(this, R.string.settings_toast_notify_error);
                        ActivityLauncher.getInstance(this).showActivity(2201);
                        return;
                    }
                    MobclickAgent.onEvent(this, "c151");
                    ActivityLauncher.getInstance(this).showActivity(1001);
                }
            }
            break;

            // Intent-based branches only set intent; startActivity runs once, after the switch.
            case R.id.settings_detection_reminder: { // 检测提醒
                MobclickAgent.onEvent(this, "c156");
                intent = new Intent(SettingsMainActivity.this, ReDetails.class);
            }
            break;

            case R.id.medication_plan: { // 吃药计划
                MobclickAgent.onEvent(this, "c153");
                intent = new Intent(SettingsMainActivity.this, DrugPlanActivity.class);
            }
            break ;
            case R.id.setting_sugar_target: { // 血糖目标
                if (activeUser != null) {
                    MobclickAgent.onEvent(this, "c160");
                    // Passes the current user's stored settings under "data_settings" and opens
                    // the target screen for a result, using 5004 as both the screen code and the
                    // request code.
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("data_settings",
                            ModelDataDao.getInstance(this).querySettings(activeUser.getSn()));
                    DataModule.getInstance(this).showActivityForResult(this, 5004,
                            5004,bundle);
                }
            }
            break;
            case R.id.settings_glucose_unit: // 血糖单位
                MobclickAgent.onEvent(this, "c152");
                showUnitDialog();
                break;
            case R.id.settings_clear_cache: // 清理缓存
                MobclickAgent.onEvent(this, "c163");
                clearCache();
                break;
            case R.id.settings_use_help: { // 使用帮助
                MobclickAgent.onEvent(this, "c162");
                ActivityLauncher.getInstance(this).showActivity(1003);
            }
            break;
            case R.id.settings_question: {  //  常见问题
                MobclickAgent.onEvent(this, "c161");
                ActivityLauncher.getInstance(this).showActivity(1008);
            }
            break;
            case R.id.settings_about: {  // 关于
                MobclickAgent.onEvent(this, "c165");
                ActivityLauncher.getInstance(this).showActivity(1004);
            }
            break;
            // Opens code 2212 in the "user" module; this row is not in the menu id list, so
            // onCreate registers its listener separately.
            case R.id.account_manager:  //账号管理
                MobclickAgent.onEvent(this, "c147");
                ActivityLauncher.getInstance(this).showActivity("user", 2212);
                break;
            // Reachable only through the button, which onCreate hides for temporary users.
            case R.id.user_me_exit_account: // 退出账号登录
                MobclickAgent.onEvent(this, "c166");
                exitAccount();
                break;
            case R.id.setting_phone:
                    // Reuses the nickname dialog layout: it hides the edit area, shows the hotline
                    // text from phoneText as the content and labels the buttons cancel and call.
                    final Dialog dialogService = new Dialog(this,R.style.WheelDialog);
                    dialogService.setContentView(R.layout.dialog_change_nickname);

                    Button btn_no = (Button) dialogService.findViewById(R.id.two_button_dialog_left_button_id);
                    btn_no.setText(getResources().getString(R.string.cancel));
                    Button btn_yes = (Button) dialogService.findViewById(R.id.two_button_dialog_right_button_id);
                    btn_yes.setText(getResources().getString(R.string.call));
                    // The back key cannot close this dialog, so it can only be left through one of
                    // its two buttons.
                    dialogService.setCancelable(false);

                    TextView content = (TextView) dialogService.findViewById(R.id.two_button_dialog_cotent_id);
                    content.setText(phoneText.getText().toString());

                    LinearLayout erweima = (LinearLayout) dialogService.findViewById(R.id.ll_edit_bg);
                    erweima.setVisibility(View.GONE);
                    btn_no.setOnClickListener(new ActivityDismissListener(this, dialogService));
                    btn_yes.setOnClickListener(new CallPhoneClickListener(this,dialogService));
                    dialogService.show();
                    break;
        }
        // Null when the branch launched its screen directly, showed a dialog or did nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * 意见反馈：打开客服聊天
     */
    private class CustomerServiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(SettingsMainActivity.this, "c164");
            // 先判断网络是否连通，再去打开聊天页面
            MessagerService messagerService = MessagerManager.getClient(SettingsMainActivity.this);
            if (!isNetworkConnected()) {
                ToastUtils.showToast(
                        getBaseContext(),
                        R.string.network_not_connected_tips,
                        ToastUtils.DNUSHORT);
            } else if (!messagerService.isInit()){
                ToastUtils.showToast(
                        getBaseContext(),
                        R.string.conntect_state_prompt_disconnect,
                        ToastUtils.DNUSHORT);
            } else {
                // A NONE state shows a connecting toast and starts a reconnect for the active
                // user; the chat is not opened on this tap, so the user has to tap again once the
                // client has connected.
                if (messagerService.getConnectState() == ConnectState.NONE) {
                    com.mirelor.common.utils.ToastUtils.ToastMessage(appContext,getString(R.string.conneting_kefu));
                    FriendModule.getInstance(appContext).retryConnectRongCloud(appContext.getActiveUser().getSn());
                }else{
                    messagerService.startCustomerServiceChat(SettingsMainActivity.this,getResources().getString(R.string.feed_back));
                }
            }
        }

    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(this).inflate(R.layout.settings_main_activity, null);
        setContentView(contentView);

        appContext = (AppContext)getApplicationContext();
        appSettings = AppSettings.getInstance(this);

        // Every id here shares this activity as its click listener; the order only determines the
        // indexes in menuViews.
        ArrayList<Integer> items = new ArrayList<>();
        items.add(R.id.settings_send_to_friend);
        items.add(R.id.settings_glucose_unit);
        items.add(R.id.setting_sugar_target);
        items.add(R.id.settings_detection_reminder);
        items.add(R.id.medication_plan);
        items.add(R.id.settings_question);
        items.add(R.id.settings_use_help);
        items.add(R.id.settings_clear_cache);
        items.add(R.id.settings_opinion);
        items.add(R.id.settings_about);

        // Converted to an array so that menuViews can be sized to match; each id must exist in the
        // layout, or findViewById returns null and setOnClickListener throws.
        Integer[] menuItemIds = new Integer[items.size()];
        items.toArray(menuItemIds);

        menuViews = new View[menuItemIds.length];
        for (int i = 0; i < menuViews.length; i++) {
            menuViews[i] = findViewById(menuItemIds[i]);
            menuViews[i].setOnClickListener(this);
        }

        // The opinion row is in the list above, but its listener is replaced here, so its clicks
        // go to the customer-service chat instead of onClick.
        ImageWithText tempItem = (ImageWithText) findViewById(R.id.settings_opinion);
        tempItem.setLeftIconBg("#a0d486");
        tempItem.setOnClickListener(new CustomerServiceClickListener());
        tempItem = (ImageWithText)findViewById(R.id.settings_send_to_friend);
        tempItem.setLeftIconBg("#48cfad");
        tempItem = (ImageWithText) findViewById(R.id.settings_question);

        if (userPreferences == null) {
            userPreferences = PreferenceHelper.newInstance(this);
        }

        // Calls getSn on the active user without a null check, so an active user has to exist when
        // this screen is created.
        userSn = appContext.getActiveUser().getSn();

        // 设置自动互联时间配置
        autoLinkSwitch = (SlideSwitch) findViewById(R.id.settings_auto_link);
        // A stored never=false turns the switch on and logs event "c150"; never=true turns it off
        // and logs "c149".
        boolean isLinkContinuously = userPreferences.getBooeanValue("never");
        MobclickAgent.onEvent(this, !isLinkContinuously ? "c150" : "c149");
        autoLinkSwitch.setStatus(!isLinkContinuously);
        autoLinkSwitch.setOnChangedListener(this);

        shealthLayout = (LinearLayout) findViewById(R.id.rl_shealth);
        // shealth连接开关
        shealthSwitch = (SlideSwitch) findViewById(R.id.settings_shealth_link);
        shealthSwitch.setOnChangedListener(this);
        // The initial state comes from "isshealthconnect"; onChanged does not write this switch
        // back.
        shealthSwitch.setStatus(appSettings.getBooleanValue("isshealthconnect"));

        // 品牌检查的结果未被使用，shealth条目始终隐藏
        Build.BRAND.equalsIgnoreCase("samsung");
        shealthLayout.setVisibility(View.GONE);

        // 设置自动连接 Switch
        SlideSwitch autoLinkBind = (SlideSwitch) findViewById(R.id.settings_auto_link_);
        autoLinkBind.setOnChangedListener(this);
        // Inverted as in onChanged, so a stored true shows the switch as off.
        boolean isAutoLink = !appSettings.getAutoLink();
        autoLinkBind.setStatus(isAutoLink);

        accountManagerItem = (ImageWithText)findViewById(R.id.account_manager);
        accountManagerItem.setLeftIconBg("#a0d486");

        accountChangeItem = (ImageWithText)findViewById(R.id.account_change_release);
        shealthItem = (ImageWithText)findViewById(R.id.ivt_settings_shealth_link);

        accountChangeItem.setLeftIconBg("#ffce54");
        shealthItem.setLeftIconBg("#a0d486");

        //自动连接血糖仪
        autoLinkItem = (ImageWithText)findViewById(R.id.iw_auto_link);
        autoLinkItem.setLeftIconBg("#5d9cec");

        medicationItem = (ImageWithText) findViewById(R.id.medication_plan);
        medicationItem.setLeftIconBg("#5d9cec");

        detectionReminderItem = (ImageWithText)findViewById(R.id.settings_detection_reminder);
        detectionReminderItem.setLeftIconBg("#4fc1e9");

        sugarTargetItem = (ImageWithText)findViewById(R.id.setting_sugar_target);
        sugarTargetItem.setLeftIconBg("#fc6e51");

        questionItem = (ImageWithText) findViewById(R.id.settings_question);
        questionItem.setLeftIconBg("#ac92ec");

        useHelpItem = (ImageWithText) findViewById(R.id.settings_use_help);
        useHelpItem.setLeftIconBg("#ccd1d9");

        clearCacheItem = (ImageWithText) findViewById(R.id.settings_clear_cache);
        clearCacheItem.setLeftIconBg("#ffce54");

        aboutItem = (ImageWithText) findViewById(R.id.settings_about);
        aboutItem.setLeftIconBg("#4fc1c9");

        glucoseUnitItem = (ImageWithText) findViewById(R.id.settings_glucose_unit);
        glucoseUnitItem.setLeftIconBg("#e9573e");

        accountManagerItem.setOnClickListener(this);

        exitButton = (Button)findViewById(R.id.user_me_exit_account);
        // Temporary users get no logout button, which keeps the exit branch of onClick out of
        // their reach.
        if(appContext.getActiveUser().isTemp()){
            exitButton.setVisibility(View.GONE);
        }else {
            exitButton.setVisibility(View.VISIBLE);
        }
        phoneText = (TextView) findViewById(R.id.setting_phone);
        // Underlines the hotline text with anti-aliasing; tapping it opens the call dialog in
        // onClick.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        phoneText.getPaint().setAntiAlias(true);
        phoneText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so a unit changed in the dialog or on another
        // screen is shown when this screen comes back.
        GlucoseUnit glusoceUnit = appSettings.getGlucoseUnit();

        // Compares by reference with the unit for id 0: unitState becomes 0 for that unit and 1
        // for any other, so choosing the second unit gives 1.
        if(glusoceUnit == GlucoseUnit.getGlucoseUnitById(0)){
            unitState = 0;
        }else{ //修改过血糖单位
            unitState = 1;
        }

        glucoseUnitItem.setRightText(glusoceUnit.getName());
    }


}
