/*
 * Shows a debug screen for the device held by the DeviceService singleton: it reads that service's
 * public fields into text views, edit fields, buttons and check boxes, and writes user edits
 * straight back into the same fields. onCreate binds every view, fills each one from the service,
 * and registers a broadcast receiver for the state-changed action. It then renders the service's
 * current state through setDeviceState. Button clicks go through onClick, which either cycles a
 * mode value or parses edit fields into the service. Check boxes hand their changes to separate
 * listener classes that are given this activity. The static TEST_DEBUG flag is true from onCreate
 * until onDestroy.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.device.DeviceService;
import com.umeng.analytics.MobclickAgent;

public class TestDebugSetting extends BaseActivity implements View.OnClickListener{
    /**
     * Public static flag that other code can read to tell that this screen is live. It is set
     * before super.onCreate and cleared in onDestroy, so it is also set during an onCreate that
     * finishes early because the service is missing.
     */
    public static boolean TEST_DEBUG = false;
    private TextView snView;
    private TextView swVersionView;
    private TextView hwVersionView;
    private TextView voltageView;
    private TextView temperatureView;
    private TextView speedView;
    private TextView startDirView;
    private Button speedButton;
    private Button dirButton;
    private Button wakeupButton;
    private Button testStatButton;
    private Button fastMinMaxConfirmButton;
    private Button slowMinMaxConfirmButton;
    private Button voltageConfirmButton;
    private Button recConfirmButton;
    private EditText fastLowMinEdit;
    private EditText fastLowMaxEdit;
    private EditText fastHighMinEdit;
    private EditText fastHighMaxEdit;
    private EditText fastMinEdit;
    private EditText slowLowMinEdit;
    private EditText slowLowMaxEdit;
    private EditText slowHighMinEdit;
    private EditText slowHighMaxEdit;
    private EditText slowMinEdit;
    private EditText voltageEmptyEdit;
    private EditText frontEmptyEdit;
    private EditText notifyEdit;
    private EditText recTimeoutEdit;
    private EditText recCreateEdit;
    private EditText recWakeupEdit;

    private CheckBox keepPlayingBox;
    private CheckBox moveDownBox;
    private CheckBox moveUpBox;
    private CheckBox loggingBox;
    private TextView notificationView;
    /**
     * Tag for the state and receiver logs in this class; onClick logs under its own literal tag
     * instead.
     */
    private final String logTag = "MirelorTestDebug";

    /**
     * The shared service instance taken in onCreate. Views read from it and edits write into its
     * public fields, so a change made here is seen by any other holder of the same instance.
     */
    DeviceService deviceService;

    /**
     * Maps a device state to view updates, reading the values to show from deviceService at the
     * moment of the call, so it must only run after onCreate has bound the views and the service.
     * A state with no case here leaves every view unchanged.
     */
    final void setDeviceState(DeviceService.DeviceState state) {
        Log.d(logTag, "setMirelorState,state=" + state);
        switch (state) {
            case TIME_OUT_DEVICE_SLEEP:
                String sleepNotice = "Sleep\nPress Wakeup to wakeup device";
                notificationView.setText(sleepNotice);
                break;
            case START_TEST:
                // Shows a countdown from 10: with pollCount at 3 the text ends in " : 7", and a
                // pollCount above 10 gives a negative number.
                notificationView.setText(getString(R.string.wait_result) + " : " + (10 - deviceService.pollCount));
                break;
            case OLD_TEST_PAPER_INSERTED:
                notificationView.setText(R.string.please_inset_new_paper);
                break;
            case TEST_PAPER_INSERTED:
                notificationView.setText(R.string.wait_take_blood);
                // Paper insertion also refreshes voltage and temperature, printing the raw values
                // with a v and ℃ suffix.
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                break;
            case VOLTAGE_INFO:
                voltageView.setText(deviceService.voltage + "v");
                break;
            case TEMPERATURE_INFO:
                temperatureView.setText(deviceService.temperature + "℃");
                break;
            case TEST_PAPER_REMOVED:
                notificationView.setText(getString(R.string.wait_paper_insert));
                break;
            case TEST_FINISH:
                // Result line built from glucose, then B with vibrateCount and E with extraCount;
                // for example, glucose 120, vibrateCount 2 and extraCount 0 give "120 B2 E0".
                notificationView.setText(deviceService.glucose + " B" + deviceService.vibrateCount + " E" + deviceService.extraCount);
                break;
            case INSERT_CHECK_ERROR:
                // Shows the pass and fail counters; for example, testCount 8 and insertCheckCount
                // 1 give "OK:8/NG:1".
                testStatButton.setText("OK:" + String.valueOf(deviceService.testCount) + "/NG:" + String.valueOf(deviceService.insertCheckCount));
                notificationView.setText(R.string.check_device_error);
                break;
            case NOT_INSERTED:
                // Appends the phone's model and OS release from Build, so the waiting message also
                // identifies the handset.
                notificationView.setText(getString(R.string.wait_device_insert) + "\n" + Build.MODEL + " " + Build.VERSION.RELEASE);
                snView.setText("SN:" + deviceService.serialNumber);
                // %02X prints the hardware version as at least two upper-case hex digits, so
                // deviceVer 10 shows as "HW V:0A"; %06X pads the software version to six digits,
                // so 4660 shows as "SW V:001234".
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                // Only rangeIndex 0 and 1 get their own labels; any other value, negative ones
                // included, falls through to Slow.
                if(deviceService.rangeIndex == 0) {
                    speedView.setText("Fast");
                }
                else if(deviceService.rangeIndex == 1){
                    speedView.setText("Med");
                }
                else {
                    speedView.setText("Slow");
                }

                // Start direction label: H when highFirst is set, otherwise L.
                if(deviceService.highFirst) {
                    startDirView.setText("H");
                }
                else {
                    startDirView.setText("L");
                }
                break;
            case MIRELOR_INSERTED:
                // Shows lastRecogCost in milliseconds under the recognizing message. The speed
                // labels here use the S-prefixed forms, with the same 0, 1 and other split as the
                // not-inserted case.
                notificationView.setText(getString(R.string.recognizing) + "\n" + deviceService.lastRecogCost + "ms");
                if(deviceService.rangeIndex == 0) {
                    speedView.setText("SF");
                }
                else if(deviceService.rangeIndex == 1){
                    speedView.setText("SM");
                }
                else {
                    speedView.setText("SS");
                }

                if(deviceService.highFirst) {
                    startDirView.setText("H");
                }
                else {
                    startDirView.setText("L");
                }
                break;
            case SN_INFO:
                snView.setText("SN:" + deviceService.serialNumber);
                break;
            case SWVER_INFO:
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                break;
            case CREATE_PLAYER_FAIL:
                notificationView.setText(R.string.create_player_fail);
                break;
            case CREATE_RECORDER_FAIL:
                notificationView.setText(R.string.create_recorder_fail);
                break;
            case TEST_TIME_OUT:
                notificationView.setText(R.string.test_time_out);
                break;
            case TEMPERATURE_LOW_ERROR:
                // The low-temperature, high-temperature, low-voltage and calibrate cases each
                // refresh serial, versions, voltage and temperature before setting their message,
                // so those values are current next to it.
                snView.setText("SN:" + deviceService.serialNumber);
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                notificationView.setText(R.string.temprature_low_error);
                break;
            case TEMPERATURE_HIGH_ERROR:
                snView.setText("SN:" + deviceService.serialNumber);
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                notificationView.setText(R.string.temprature_high_error);
                break;
            case UNKNOW_CAUSE_ERROR:
                notificationView.setText(R.string.unknow_cause_error);
                break;
            case VOLTAGE_LOW:
                snView.setText("SN:" + deviceService.serialNumber);
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                notificationView.setText(R.string.device_voltage_low);
                break;
            case NEED_CALIBRATE:
                snView.setText("SN:" + deviceService.serialNumber);
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                notificationView.setText(R.string.device_need_calibrate);
                break;
            case DEVICE_CHECK_FINISH:
                testStatButton.setText("OK:" + String.valueOf(deviceService.testCount) + "/NG:" + String.valueOf(deviceService.insertCheckCount));
                snView.setText("SN:" + deviceService.serialNumber);
                hwVersionView.setText(String.format("HW V:%02X", deviceService.deviceVer));
                swVersionView.setText(String.format("SW V:%06X", deviceService.swVersion));
                voltageView.setText(deviceService.voltage + "v");
                temperatureView.setText(deviceService.temperature + "℃");
                // After a device check the wait message carries finalRecogCost, whereas the
                // recognizing case shows lastRecogCost.
                notificationView.setText(getString(R.string.wait_paper_insert) + "\n" + deviceService.finalRecogCost + "ms");
                break;
            case COMMUNICATING:
                notificationView.setText(R.string.communicating);
                // Keeps the screen on while communicating. No other case in this method clears the
                // flag, so it stays on this window after later states.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * Created with this activity when the activity is constructed, before onCreate. It is
     * registered only after the service check passes, which is why onDestroy guards the
     * unregister.
     */
    private BroadcastReceiver deviceChangeReceiver = new DebugDeviceChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TEST_DEBUG = true;
        super.onCreate(savedInstanceState);
        // With no service instance there is nothing to show or edit, so the screen closes before
        // any view is bound or the receiver is registered.
        deviceService = DeviceService.getInstance();
        if(deviceService == null) {
            finish();
            return;
        }

        // 初始化动态布局
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied; the root is then passed to NetworkUtils.setViewMargin.
        final View mLayout = factory.inflate(R.layout.device_test_debug, null);
        setContentView(mLayout);
        NetworkUtils.setViewMargin(this, mLayout);
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("test");

        notificationView = (TextView) findViewById(R.id.notification);
        snView = (TextView) findViewById(R.id.test_sn);
        swVersionView = (TextView) findViewById(R.id.test_swver);
        hwVersionView = (TextView) findViewById(R.id.test_hwver);
        voltageView = (TextView) findViewById(R.id.test_voltage);
        temperatureView = (TextView) findViewById(R.id.test_temperature);
        speedView = (TextView) findViewById(R.id.test_speed);
        startDirView = (TextView) findViewById(R.id.test_start_dir);

        speedButton = (Button) findViewById(R.id.btn_speed);
        dirButton = (Button) findViewById(R.id.btn_dir);
        wakeupButton = (Button) findViewById(R.id.btn_wakeup);
        testStatButton = (Button) findViewById(R.id.btn_test_stat);
        fastMinMaxConfirmButton = (Button) findViewById(R.id.btn_fast_min_max_confirm);
        slowMinMaxConfirmButton = (Button) findViewById(R.id.btn_slow_min_max_confirm);
        voltageConfirmButton = (Button)findViewById(R.id.btn_vol_confirm);
        recConfirmButton = (Button)findViewById(R.id.btn_rec_confirm);

        // Only these eight buttons route to onClick; the check boxes get their own listeners
        // further down.
        speedButton.setOnClickListener(this);
        dirButton.setOnClickListener(this);
        wakeupButton.setOnClickListener(this);
        testStatButton.setOnClickListener(this);
        fastMinMaxConfirmButton.setOnClickListener(this);
        slowMinMaxConfirmButton.setOnClickListener(this);
        voltageConfirmButton.setOnClickListener(this);
        recConfirmButton.setOnClickListener(this);

        fastLowMinEdit = (EditText) findViewById(R.id.edit_fast_low_min);
        fastLowMaxEdit = (EditText) findViewById(R.id.edit_fast_low_max);
        fastHighMinEdit = (EditText) findViewById(R.id.edit_fast_high_min);
        fastHighMaxEdit = (EditText) findViewById(R.id.edit_fast_high_max);
        fastMinEdit = (EditText) findViewById(R.id.edit_fast_min);
        slowLowMinEdit = (EditText) findViewById(R.id.edit_slow_low_min);
        slowLowMaxEdit = (EditText) findViewById(R.id.edit_slow_low_max);
        slowHighMinEdit = (EditText) findViewById(R.id.edit_slow_high_min);
        slowHighMaxEdit = (EditText) findViewById(R.id.edit_slow_high_max);
        slowMinEdit = (EditText) findViewById(R.id.edit_slow_min);
        voltageEmptyEdit = (EditText)findViewById(R.id.edit_vol_empty);
        frontEmptyEdit = (EditText)findViewById(R.id.edit_front_empty);
        notifyEdit = (EditText)findViewById(R.id.edit_notify);
        recTimeoutEdit = (EditText)findViewById(R.id.edit_rec_timeout);
        recCreateEdit = (EditText)findViewById(R.id.edit_rec_create);
        recWakeupEdit = (EditText)findViewById(R.id.edit_rec_wakeup);

        // These calls run before the service values are filled in below, so they act on the text
        // each field has from the layout.
        Selection.setSelection(fastLowMinEdit.getText(), fastLowMinEdit.getText().length());
        Selection.setSelection(fastLowMaxEdit.getText(), fastLowMaxEdit.getText().length());
        Selection.setSelection(fastHighMinEdit.getText(), fastHighMinEdit.getText().length());
        Selection.setSelection(fastHighMaxEdit.getText(), fastHighMaxEdit.getText().length());
        Selection.setSelection(fastMinEdit.getText(), fastMinEdit.getText().length());
        Selection.setSelection(slowLowMinEdit.getText(), slowLowMinEdit.getText().length());
        Selection.setSelection(slowLowMaxEdit.getText(), slowLowMaxEdit.getText().length());
        Selection.setSelection(slowHighMinEdit.getText(), slowHighMinEdit.getText().length());
        Selection.setSelection(slowHighMaxEdit.getText(), slowHighMaxEdit.getText().length());
        Selection.setSelection(slowMinEdit.getText(), slowMinEdit.getText().length());
        Selection.setSelection(voltageEmptyEdit.getText(), voltageEmptyEdit.getText().length());
        Selection.setSelection(frontEmptyEdit.getText(), frontEmptyEdit.getText().length());
        Selection.setSelection(notifyEdit.getText(), notifyEdit.getText().length());
        Selection.setSelection(recTimeoutEdit.getText(), recTimeoutEdit.getText().length());
        Selection.setSelection(recCreateEdit.getText(), recCreateEdit.getText().length());
        Selection.setSelection(recWakeupEdit.getText(), recWakeupEdit.getText().length());

        keepPlayingBox = (CheckBox) findViewById(R.id.keepplaying);
        moveDownBox = (CheckBox) findViewById(R.id.movedown);
        moveUpBox = (CheckBox) findViewById(R.id.moveup);
        loggingBox = (CheckBox)findViewById(R.id.logging);

        // 0: SA, 1: SF, 2: SM, 3: SS
        if(deviceService.modelMode == 0) {
            speedButton.setText("SA");
        }
        else if(deviceService.modelMode == 1) {
            speedButton.setText("SF");
        }
        else if(deviceService.modelMode == 2) {
            speedButton.setText("SM");
        }
        else if(deviceService.modelMode == 3) {
            speedButton.setText("SS");
        }

        // 0: DA, 1: HF, 2: LF
        if(deviceService.signalMode == 0) {
            dirButton.setText("DA");
        }
        else if(deviceService.signalMode == 1) {
            dirButton.setText("HF");
        }
        else if(deviceService.signalMode == 2) {
            dirButton.setText("LF");
        }

        testStatButton.setText("OK:" + String.valueOf(deviceService.testCount) + "/NG:" + String.valueOf(deviceService.insertCheckCount));
        // Each thresholds row fills five fields from indices 0 to 3 and 6. Row 0 feeds the fast
        // fields and row 1 the slow ones; indices 4 and 5 are not shown.
        fastLowMinEdit.setText(String.valueOf(deviceService.thresholds[0][0]));
        fastLowMaxEdit.setText(String.valueOf(deviceService.thresholds[0][1]));
        fastHighMinEdit.setText(String.valueOf(deviceService.thresholds[0][2]));
        fastHighMaxEdit.setText(String.valueOf(deviceService.thresholds[0][3]));
        fastMinEdit.setText(String.valueOf(deviceService.thresholds[0][6]));
        slowLowMinEdit.setText(String.valueOf(deviceService.thresholds[1][0]));
        slowLowMaxEdit.setText(String.valueOf(deviceService.thresholds[1][1]));
        slowHighMinEdit.setText(String.valueOf(deviceService.thresholds[1][2]));
        slowHighMaxEdit.setText(String.valueOf(deviceService.thresholds[1][3]));
        slowMinEdit.setText(String.valueOf(deviceService.thresholds[1][6]));
        // The edit fields pair with service fields as follows: voltageEmptyEdit with warmupCount,
        // frontEmptyEdit with leadCount and notifyEdit with dataCount. In the recognition group,
        // recCreateEdit pairs with wakeupDelayMs and recWakeupEdit with startDelayMs. onClick
        // writes the values back along the same pairs.
        voltageEmptyEdit.setText(String.valueOf(deviceService.warmupCount));
        frontEmptyEdit.setText(String.valueOf(deviceService.leadCount));
        notifyEdit.setText(String.valueOf(deviceService.dataCount));
        recTimeoutEdit.setText(String.valueOf(deviceService.recogTimeoutMs));
        recCreateEdit.setText(String.valueOf(deviceService.wakeupDelayMs));
        recWakeupEdit.setText(String.valueOf(deviceService.startDelayMs));

        // Each box is checked from the service before its listener is attached, so setting the
        // starting value does not fire the listener.
        keepPlayingBox.setChecked(deviceService.keepPlaying);
        keepPlayingBox.setOnCheckedChangeListener(new KeepPlayingCheckedListener(this));
        moveDownBox.setChecked(deviceService.offsetDown);
        moveDownBox.setOnCheckedChangeListener(new OffsetDownCheckedListener(this));
        moveUpBox.setChecked(deviceService.offsetUp);
        moveUpBox.setOnCheckedChangeListener(new OffsetUpCheckedListener(this));
        loggingBox.setChecked(deviceService.saveWav);
        loggingBox.setOnCheckedChangeListener(new SaveWavCheckedListener(this));

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach deviceChangeReceiver.
        intentFilter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
        Log.d(logTag, "register DeviceChangeReceiver");
        registerReceiver(deviceChangeReceiver, intentFilter);
        // Renders the state the service already holds, so the screen is correct before the next
        // broadcast arrives.
        setDeviceState(deviceService.state);
        // Set again after setDeviceState, so the label matches the service's counters whichever
        // state was rendered.
        testStatButton.setText("OK:" + String.valueOf(deviceService.testCount) + "/NG:" + String.valueOf(deviceService.insertCheckCount));
    }

    /**
     * Handles the eight buttons wired in onCreate, then hides the soft keyboard if an edit field
     * has focus, so each confirm also closes the keyboard. An id not in the switch gets only the
     * keyboard step.
     */
    @Override
    public void onClick(View view) {
        Log.i("DeviceDebug", "Btn clicked!" + view.getId());
        switch(view.getId()) {
            case R.id.btn_speed:
                // Cycles modelMode from 0 to 1 to 2 to 3 and back to 0, keeping the button label
                // in step. A value outside 0 to 3 matches no branch, so the click changes nothing.
                if(deviceService.modelMode == 0) {
                    deviceService.modelMode = 1;
                    speedButton.setText("SF");
                }
                else if(deviceService.modelMode == 1) {
                    deviceService.modelMode = 2;
                    speedButton.setText("SM");
                }
                else if(deviceService.modelMode == 2) {
                    deviceService.modelMode = 3;
                    speedButton.setText("SS");
                }
                else if(deviceService.modelMode == 3) {
                    deviceService.modelMode = 0;
                    speedButton.setText("SA");
                }
                break;
            case R.id.btn_dir:
                // Cycles signalMode from 0 to 1 to 2 and back to 0 in the same way; any other
                // value is left alone.
                if(deviceService.signalMode == 0) {
                    deviceService.signalMode = 1;
                    dirButton.setText("HF");
                }
                else if(deviceService.signalMode == 1) {
                    deviceService.signalMode = 2;
                    dirButton.setText("LF");
                }
                else if(deviceService.signalMode == 2) {
                    deviceService.signalMode = 0;
                    dirButton.setText("DA");
                }
                break;
            case R.id.btn_wakeup:
                deviceService.wakeupDevice();
                break;
            case R.id.btn_fast_min_max_confirm:
                // Integer.valueOf throws NumberFormatException on empty text, non-digits or values
                // outside int range. The fields are parsed into a copy of the row, which replaces
                // the service's row only when all of them parsed, so a bad one changes nothing
                // and a toast says so.
                try {
                    int[] fastThresholds = deviceService.thresholds[0].clone();
                    fastThresholds[0] = Integer.valueOf(fastLowMinEdit.getText().toString());
                    fastThresholds[1] = Integer.valueOf(fastLowMaxEdit.getText().toString());
                    fastThresholds[2] = Integer.valueOf(fastHighMinEdit.getText().toString());
                    fastThresholds[3] = Integer.valueOf(fastHighMaxEdit.getText().toString());
                    // Index 6 comes from fastMinEdit, and indices 4 and 5 keep the values cloned
                    // from the service.
                    fastThresholds[6] = Integer.valueOf(fastMinEdit.getText().toString());
                    deviceService.thresholds[0] = fastThresholds;
                }
                catch(NumberFormatException e) {
                    ToastUtils.ToastMessage(this, R.string.user_params_error);
                }
                break;
            case R.id.btn_slow_min_max_confirm:
                try {
                    // Same copy-then-replace rule as the fast row, applied to row 1 from the slow
                    // fields.
                    int[] slowThresholds = deviceService.thresholds[1].clone();
                    slowThresholds[0] = Integer.valueOf(slowLowMinEdit.getText().toString());
                    slowThresholds[1] = Integer.valueOf(slowLowMaxEdit.getText().toString());
                    slowThresholds[2] = Integer.valueOf(slowHighMinEdit.getText().toString());
                    slowThresholds[3] = Integer.valueOf(slowHighMaxEdit.getText().toString());
                    slowThresholds[6] = Integer.valueOf(slowMinEdit.getText().toString());
                    deviceService.thresholds[1] = slowThresholds;
                }
                catch(NumberFormatException e) {
                    ToastUtils.ToastMessage(this, R.string.user_params_error);
                }
                break;
            case R.id.btn_test_stat:
                // Resets both counters on the shared service, not only the label, so the counts
                // shown by later states start from zero.
                deviceService.insertCheckCount = 0;
                deviceService.testCount = 0;
                testStatButton.setText("OK:" + String.valueOf(deviceService.testCount) + "/NG:" + String.valueOf(deviceService.insertCheckCount));
                break;
            case R.id.btn_vol_confirm:
                // Same parsing rule as the threshold buttons: every field is parsed before any
                // is written, so one bad field leaves all three as they were.
                try {
                    int warmupCount = Integer.valueOf(voltageEmptyEdit.getText().toString());
                    int leadCount = Integer.valueOf(frontEmptyEdit.getText().toString());
                    deviceService.dataCount = Integer.valueOf(notifyEdit.getText().toString());
                    deviceService.warmupCount = warmupCount;
                    deviceService.leadCount = leadCount;
                }
                catch(NumberFormatException e) {
                    ToastUtils.ToastMessage(this, R.string.user_params_error);
                }
                break;
            case R.id.btn_rec_confirm:
                try {
                    // Same rule as the voltage button: the first two values wait in locals and the
                    // third is parsed last, so a bad field leaves all three service values as they
                    // were. recCreateEdit feeds wakeupDelayMs and recWakeupEdit feeds
                    // startDelayMs.
                    int recogTimeoutMs = Integer.valueOf(recTimeoutEdit.getText().toString());
                    int wakeupDelayMs = Integer.valueOf(recCreateEdit.getText().toString());
                    deviceService.startDelayMs = Integer.valueOf(recWakeupEdit.getText().toString());
                    deviceService.recogTimeoutMs = recogTimeoutMs;
                    deviceService.wakeupDelayMs = wakeupDelayMs;
                }
                catch(NumberFormatException e) {
                    ToastUtils.ToastMessage(this, R.string.user_params_error);
                }
                break;

        }
        // getCurrentFocus returns null when nothing has focus. The keyboard is hidden only when
        // the focused view is an EditText, and only after its focus is cleared.
        View focusView = getCurrentFocus();
        if(focusView != null && focusView instanceof EditText) {
            focusView.clearFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reported to MobclickAgent here is matched by the MobclickAgent.onPause call
        // in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        TEST_DEBUG = false;
        // If onCreate finished early because the service was missing, the receiver was never
        // registered and unregisterReceiver throws IllegalArgumentException. The catch swallows
        // that and any other exception, so super.onDestroy still runs.
        try {
            unregisterReceiver(deviceChangeReceiver);
        }
        catch(Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case is the up arrow enabled in onCreate and simply closes this screen; every
        // other item goes to BaseActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
