/*
 * Runs a screen that searches for a Bluetooth device and binds it. Depending on the adapter state
 * and broadcast actions, it shows one of three panels: turn on Bluetooth, searching, or bind
 * succeeded. While searching, searchRunnable is posted on handler; it is removed when Bluetooth is
 * off, when a new device is shown as bound, or when the screen is destroyed. Actions arrive
 * through onActionReceive, and a device reported there is looked up in InsulinkRecordDao by the
 * active user's SN and its UUID. A known device matching extraUuid gets flag 1, while an unknown
 * one brings up the bind-success panel. Leaving by the back key or destroying the screen can reset
 * that record's flag to 0.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.route.ActivityRouter;
import com.mirelor.mybledemo.insulink.BluetoothLeService;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.mybledemo.main.BleTools;

import java.util.ArrayList;

public class ConnectInsulinkActivity extends BaseActivity implements View.OnClickListener {
    /** 状态指示图 */
    private GifView insulinkHelpGif;
    /** 常规控件 */
    private LinearLayout blueBoothLayout;
    private LinearLayout searchLayout;
    private LinearLayout bindSuccessLayout;
    TextView failToConnectView;
    private Button openBluetoothButton;
    TextView stateView;
    FrameLayout progressLayout;
    TextView progressTextView;
    private BluetoothAdapter bluetoothAdapter;
    private Button setOtherInfoButton;
    private TextView successNotFlashView;
    /** 未连接成功重试弹出框 */
    private Dialog notConnectDialog;

    private Context context;
    private AppContext appContext;
    private final String logTag = "BLEMainActivity";
    /**
     * Set back to 60 each time the search is restarted from the action 71 branch.
     */
    int countdown = 60;
    Handler handler = new Handler();
    /**
     * UUID of the last device reported by action 69. While it is empty, the set-info button does
     * nothing, and the back key and onDestroy skip their flag reset.
     */
    private String insulinkUuid = null;
    private ModelInsulink pendingInsulink = new ModelInsulink();
    private ArrayList<ModelInsulinkPlan> insulinkPlans;
    /**
     * UUID from the "uuid" extra, read only when "from" is not "record". A flag is written only
     * when the reported device's UUID equals it.
     */
    private String extraUuid = null;
    /**
     * Read from the "isfinish" extra. Whichever flag write runs first (1 on connect, 0 on back or
     * destroy) clears it, so at most one of them happens per screen.
     */
    private boolean finishOnDisconnect = false;
    /**
     * Set when an already-known device connects, so the next onResume puts the state text back to
     * searching.
     */
    private boolean connectedFlag = false;
    /**
     * Set before opening the system Bluetooth settings, so onResume re-checks the adapter when the
     * user comes back.
     */
    private boolean waitingBluetoothSettings = false;
    private ArrayList<ModelInsulink> insulinkList = new ArrayList<>();
    private ModelInsulink insulink;

    /**
     * Posted on handler whenever a search starts. Restarts call removeCallbacks before posting, so
     * the task is not queued twice.
     */
    Runnable searchRunnable = new ConnectCountdownTask(this);


    /**
     * Reads the launch extras, loads the active user's devices, and picks the searching or
     * Bluetooth-off panel. It writes to views, so initViews must have run first.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString("from");
            // A missing "from", or any value other than "record", takes the first branch. For
            // example, "add_device" reads uuid and isfinish here and also sets the binding flag
            // below; "record" instead retitles the screen and adds a settings icon.
            if (StringUtils.isEmpty(id) || !id.equals("record")) {
                extraUuid = bundle.getString("uuid");
                finishOnDisconnect = bundle.getBoolean("isfinish");
            } else {
                setTitle(getString(R.string.sync_title));
                setRightIcon(R.string.icon_string_setting, new ConnectInsulinkClickListener(this), true);
            }

            String from = bundle.getString("from");
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("to_update_insulink")) {
                    setTitle(getString(R.string.firmware_upgrade));
                } else if ("add_device".equals(from)) {
                    // Static flag shared with BleTools. It stays set until onDestroy clears it.
                    BleTools.IS_PERFORM_BINDING = true;
                }
            }
        }

        context = this;
        appContext = (AppContext) context.getApplicationContext();
        insulinkList = InsulinkRecordDao.getInstance(context).queryModelInsulinkBySN(appContext.getActiveUser()
                .getSn());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        insulinkPlans = new ArrayList<ModelInsulinkPlan>();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled: show the searching panel and post the search task. Disabled: stop the task and
        // show the open-Bluetooth panel instead.
        if (bluetoothAdapter.isEnabled())
        {
            stateView.setText(getString(R.string.searching));
            searchLayout.setVisibility(View.VISIBLE);
            blueBoothLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            handler.post(searchRunnable);
        } else {
            handler.removeCallbacks(searchRunnable);
            searchLayout.setVisibility(View.GONE);
            blueBoothLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        blueBoothLayout = (LinearLayout) findViewById(R.id.blue_booth_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        insulinkHelpGif = (GifView) findViewById(R.id.insulink_help_gif);
        insulinkHelpGif.setGifImage(R.drawable.search);
        failToConnectView = (TextView) findViewById(R.id.fail_to_connect);
        failToConnectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        failToConnectView.getPaint().setAntiAlias(true);
        failToConnectView.setOnClickListener(this);
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        progressTextView = (TextView) findViewById(R.id.progress_text);
        openBluetoothButton = (Button) findViewById(R.id.open_bluetooth);
        openBluetoothButton.setOnClickListener(this);
        bindSuccessLayout = (LinearLayout) findViewById(R.id.bind_success_layout);
        stateView = (TextView) findViewById(R.id.state);
        setOtherInfoButton = (Button) findViewById(R.id.set_otherInfo);
        successNotFlashView = (TextView) findViewById(R.id.success_not_flash);
        successNotFlashView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        successNotFlashView.getPaint().setAntiAlias(true);
        setOtherInfoButton.setOnClickListener(this);
        successNotFlashView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connnect_insulink);
        setTitle(getString(R.string.bond_insulink));
        setNeedBroadcast(true);
        // initViews must come before initData, because initData sets text and visibility on these
        // views.
        initViews();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connectedFlag) {
            connectedFlag = false;
            stateView.setText(getString(R.string.searching));
        }

        // Back from the Bluetooth settings: re-read the adapter and make the same panel choice
        // that initData makes. The pending task is removed first, so the enabled branch starts a
        // single fresh search.
        if (waitingBluetoothSettings) {
            handler.removeCallbacks(searchRunnable);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            waitingBluetoothSettings = false;
            if (bluetoothAdapter.isEnabled()) {
                stateView.setText(getString(R.string.searching));
                searchLayout.setVisibility(View.VISIBLE);
                blueBoothLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                handler.post(searchRunnable);
            } else {
                handler.removeCallbacks(searchRunnable);
                searchLayout.setVisibility(View.GONE);
                blueBoothLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Consumes the static OTA_NEW_VERSION flag and asks BluetoothLeService to refresh on its
        // next use.
        if (BLETestService.OTA_NEW_VERSION) {
            BLETestService.OTA_NEW_VERSION = false;
            BluetoothLeService.setNeedRefresh(true);
        }
        // Stops the search task so it is not run after the screen is gone.
        handler.removeCallbacks(searchRunnable);
        BleTools.IS_PERFORM_BINDING = false;
        // If the screen was opened for a specific device and that device connected, set its
        // record's flag back to 0. This is skipped when the connect branch has already consumed
        // finishOnDisconnect.
        if (!StringUtils.isEmpty(insulinkUuid) && !StringUtils.isEmpty(extraUuid)) {
            ModelInsulink localInsulink = InsulinkRecordDao.getInstance(context).queryModelInsulinkByUUid(
                    appContext.getActiveUser().getSn(), insulinkUuid, false);
            if (localInsulink != null) {
                Log.i("nan", "Ondestory" + localInsulink.getFlag());
                if (finishOnDisconnect && insulinkUuid.equals(extraUuid)) {
                    finishOnDisconnect = false;
                    localInsulink.setFlag(0);
                    InsulinkRecordDao.getInstance(context).updateModelInsulink(localInsulink);
                }
            }
        }

    }

    @Override
    public void onActionReceive(int action, Bundle extras) {
        super.onActionReceive(action, extras);
        // Only action 69 carries a device, as the "insulink" parcelable in extras.
        if (action == 74) {
            stateView.setText(getString(R.string.equipment_connected));
        } else if (action == 69) {
            stateView.setText(getString(R.string.device_connected));
            Log.e(logTag, "设备连接成功");
            insulink = extras.getParcelable("insulink");
            if (insulink == null) {
                return;
            } else {
                // Stamps the device with the active user's SN and remembers its UUID before
                // looking for an existing record.
                insulink.setUid(appContext.getActiveUser().getSn());
                insulinkUuid = insulink.getUuid();
                ModelInsulink localInsulink = InsulinkRecordDao.getInstance(context).queryModelInsulinkByUUid(
                        appContext.getActiveUser().getSn(), insulinkUuid, false);
                // A record exists, so this device is already bound: mark it connected, and set
                // flag 1 only when it is the device passed in extraUuid.
                if (localInsulink != null) {
                    Log.i("nan", finishOnDisconnect + "___" + extraUuid + "___+" + insulinkUuid);
                    connectedFlag = true;
                    if (finishOnDisconnect && insulinkUuid.equals(extraUuid)) {
                        finishOnDisconnect = false;
                        localInsulink.setFlag(1);
                        InsulinkRecordDao.getInstance(context).updateModelInsulink(localInsulink);
                    }
                } else {
                    // While the retry dialog is on screen, a newly found device is ignored.
                    if (notConnectDialog != null && notConnectDialog.isShowing()) {
                        return;
                    }
                    // A new device: hide back navigation, stop searching, and show only the
                    // bind-success panel, from which set_otherInfo continues.
                    hiddenBack(true);
                    handler.removeCallbacks(searchRunnable);
                    bindSuccessLayout.setVisibility(View.VISIBLE);
                    blueBoothLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                }
            }
        } else if (action == 71)
        {
            // Re-reads the adapter. If enabled, the countdown goes back to 60 and the search
            // restarts from scratch; otherwise the search stops and the open-Bluetooth panel is
            // shown.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled())
            {
                countdown = 60;
                searchLayout.setVisibility(View.VISIBLE);
                blueBoothLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                handler.removeCallbacks(searchRunnable);
                handler.post(searchRunnable);
            } else {
                handler.removeCallbacks(searchRunnable);
                searchLayout.setVisibility(View.GONE);
                blueBoothLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        } else if (action == 72) {
            ActivityRouter.getInstance(context).showActivity(25015);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both underlined help links open the same screen.
            case R.id.fail_to_connect:
            case R.id.success_not_flash:
                ActivityLauncher launcher = ActivityLauncher.getInstance(this);
                launcher.showActivity(25011);
                break;

            // Retry button in the failure dialog: restart the search, then dismiss the dialog if
            // it is showing. The early return and the break both end the method.
            case R.id.retry_button:
                stateView.setText(getString(R.string.searching));
                progressLayout.setVisibility(View.VISIBLE);
                handler.removeCallbacks(searchRunnable);
                handler.post(searchRunnable);
                if (notConnectDialog == null || !notConnectDialog.isShowing()) {
                    return;
                }
                notConnectDialog.dismiss();
                break;
            // Help link in the failure dialog opens the help screen, then closes the dialog if it
            // is showing.
            case R.id.help_tv:
            	ActivityLauncher launcher1 = ActivityLauncher.getInstance(this);
				launcher1.showActivity(25011);
                if (notConnectDialog == null || !notConnectDialog.isShowing()) {
                    return;
                }
                notConnectDialog.dismiss();
                break;
            case R.id.open_bluetooth:
                // Set before leaving so that onResume redoes the Bluetooth check on return.
                waitingBluetoothSettings = true;
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;

            case R.id.set_otherInfo:
                // Ignored until a device has been reported. Otherwise the device goes to the next
                // screen with "from" = "connect", and this screen closes.
                if (StringUtils.isEmpty(insulinkUuid)) {
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("insulink", insulink);
                mBundle.putString("from", "connect");
                ActivityLauncher.getInstance(this).showActivity(25013, mBundle);
                finish();
                break;
            default:
                return;
        }

    }

    /**
     * Builds a bottom dialog with retry and help buttons. Both buttons are routed back into
     * onClick on this activity.
     */
    final void showConnectFailDialog() {
        notConnectDialog = new Dialog(this, R.style.WheelDialog2);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_not_connect, null);
        notConnectDialog.setContentView(dialogView);
        Button button = (Button) dialogView.findViewById(R.id.retry_button);
        button.setOnClickListener(this);
        TextView help_tv = (TextView) dialogView.findViewById(R.id.help_tv);
        help_tv.setOnClickListener(this);
        help_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        help_tv.getPaint().setAntiAlias(true);
        Window dialogWin = notConnectDialog.getWindow();
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = dialogWin.getAttributes(); // 获取对话框当前的参数值
        p.y = m.getDefaultDisplay().getHeight(); // 纵向偏移设为屏幕高度
        notConnectDialog.setContentView(dialogView);
        notConnectDialog.show();
        // Applied after show(): full screen width, height wrapping the content.
        notConnectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the bind-success panel is shown for a reported device.
        // Otherwise, a matching device's flag is reset to 0 before normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmpty(insulinkUuid) && insulink != null && bindSuccessLayout.isShown()) {
                return true;
            } else if (!StringUtils.isEmpty(insulinkUuid) && !StringUtils.isEmpty(extraUuid)) {
                ModelInsulink localInsulink = InsulinkRecordDao.getInstance(context).queryModelInsulinkByUUid(
                        appContext.getActiveUser().getSn(), insulinkUuid, false);
                if (localInsulink != null) {
                    if (finishOnDisconnect && insulinkUuid.equals(extraUuid)) {
                        finishOnDisconnect = false;
                        localInsulink.setFlag(0);
                        InsulinkRecordDao.getInstance(context).updateModelInsulink(localInsulink);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
