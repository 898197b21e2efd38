/*
 * Runs the device recovery screen. Starting recovery sets BLETestService.OTA_NEW_VERSION, which
 * onDestroy clears, and checks Bluetooth. With Bluetooth on, the recovering view is shown and the
 * countdown runnable is posted; with it off, the Bluetooth prompt is shown. A retry button in the
 * not-connected dialog reposts that runnable. Broadcast command 71 re-checks Bluetooth and
 * restarts the countdown from 60, and command 72 opens screen 25015. The handler, countdown and
 * progress views are package-private and shared with InsulinkRecoveryCountdown, which receives
 * this activity.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.mirelor.insulink.route.ActivityRouter;
import com.mirelor.mybledemo.main.BLETestService;

public class InsulinkRecoveryActivity extends BaseActivity implements
        View.OnClickListener {

    private Button recoveryButton;
    private LinearLayout tipLayout;
    private LinearLayout recoveringLayout;
    private LinearLayout bluetoothLayout;
    private GifView recoveryGif;
    TextView progressText;
    /**
     * Created with the activity, so posted ticks run on the thread that built it.
     */
    Handler handler = new Handler();
    // 搜索倒计时
    Runnable runnable = new InsulinkRecoveryCountdown(this);
    private Dialog notConnectDialog;
    FrameLayout progressLayout;
    TextView stateText;
    private TextView faqText;
    /**
     * Full search length; command 71 puts it back to 60 before restarting the ticks.
     */
    int countdown = 60;
    private BluetoothAdapter bluetoothAdapter;
    private AppContext appContext;
    private final String tag = "InsulinkRecoveryActivity";

    private Button openBluetoothButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insulink_recovery);
        setNeedBroadcast(true);

        appContext = (AppContext) this.getApplicationContext();
        this.initViews();

        // With from="update" recovery starts at once; otherwise it waits for the recovery button.
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            String from = data.getString("from");
            if (from.equals("update")) {
                startRecovery();
            }
        }
    }

    private void initViews() {
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        recoveringLayout = (LinearLayout) findViewById(R.id.ll_recovering);
        recoveryButton = (Button) findViewById(R.id.btn_recovery);
        recoveryButton.setOnClickListener(this);

        progressText = (TextView) findViewById(R.id.progress_text);
        stateText = (TextView) findViewById(R.id.state);

        faqText = (TextView) findViewById(R.id.tv_faq);
        faqText.setOnClickListener(this);
        faqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        faqText.getPaint().setAntiAlias(true);

        recoveryGif = (GifView) findViewById(R.id.gv_recovery);
        recoveryGif.setGifImageType(GifView.GifImageType.SYNC_DECODER);
        recoveryGif.setGifImage(R.drawable.insulink_recovering);

        bluetoothLayout = (LinearLayout) findViewById(R.id.blue_booth_layout);
        openBluetoothButton = (Button) findViewById(R.id.open_bluetooth);
        openBluetoothButton.setOnClickListener(this);
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
    }

    /**
     * Hiding the tip layout here is what lets command 71 act, since that case returns while the
     * tip is visible.
     */
    private void startRecovery() {
        BLETestService.OTA_NEW_VERSION = true;
        tipLayout.setVisibility(View.GONE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            bluetoothLayout.setVisibility(View.GONE);
            recoveringLayout.setVisibility(View.VISIBLE);
            this.startSearch();
        } else {
            bluetoothLayout.setVisibility(View.VISIBLE);
            recoveringLayout.setVisibility(View.GONE);
            // Pending ticks are removed so the countdown stops while Bluetooth is off.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * A new dialog is built on each call and stored in the field before the isShow check, so the
     * help and retry handlers can still test it with isShowing.
     */
    final void showNotConnectDialog() {
        notConnectDialog = new Dialog(this, R.style.WheelDialog2);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_not_connect, null);
        notConnectDialog.setContentView(view);

        Button retryButton = (Button) view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        TextView helpTextView = (TextView) view.findViewById(R.id.help_tv);
        helpTextView.setOnClickListener(this);
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        helpTextView.getPaint().setAntiAlias(true);

        Window window = notConnectDialog.getWindow();
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        window.getAttributes().y = m.getDefaultDisplay().getHeight();
        notConnectDialog.setContentView(view);
        if(!this.isShow()){
            return ;
        }
        notConnectDialog.show();
        notConnectDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void startSearch() {
        // Posted with no delay, so the first tick runs as soon as the handler's queue reaches it.
        handler.post(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recovery:
                this.startRecovery();
                break;
            case R.id.tv_faq:
                ActivityLauncher.getInstance(appContext).showActivity(25011);
                break;
            case R.id.open_bluetooth:
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case R.id.help_tv:
                ActivityLauncher.getInstance(this).showActivity(25011);
                if (notConnectDialog != null && notConnectDialog.isShowing()) {
                    notConnectDialog.dismiss();
                }
                break;
            case R.id.retry_button:
                stateText.setText(this.getString(R.string.searching));
                progressLayout.setVisibility(View.VISIBLE);
                // Removing before posting keeps a single chain of ticks running; without it a
                // retry during a search would run two chains. Unlike command 71, the count is not
                // reset here.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                if (notConnectDialog != null && notConnectDialog.isShowing()) {
                    notConnectDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in startRecovery, so it is not left on once this screen is gone.
        BLETestService.OTA_NEW_VERSION = false;
    }

    @Override
    public void onActionReceive(int command, Bundle data) {
        super.onActionReceive(command, data);
        switch (command) {
            case 71:
                // Ignored until recovery has started and the tip is hidden.
                if (tipLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    // Bluetooth is on again, so the search restarts from a full 60 with one chain
                    // of ticks.
                    countdown = 60;
                    bluetoothLayout.setVisibility(View.GONE);
                    recoveringLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } else {
                    handler.removeCallbacks(runnable);
                    recoveringLayout.setVisibility(View.GONE);
                    bluetoothLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 72:
                // Command 72 opens screen 25015 through ActivityRouter, unlike the other jumps
                // here, which use ActivityLauncher.
                ActivityRouter.getInstance(appContext)
                        .showActivity(25015);
                break;
        }
    }

}
