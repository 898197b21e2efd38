/*
 * Runs a compatibility test of the attached device: it reacts to device state broadcasts and
 * judges the counters kept on the shared DeviceService, either reporting a result or changing the
 * test project. Finished or failed checks go to checkResult. Depending on the success rate,
 * checkResult shows a result dialog, moves projectIndex on and reconfigures the service through
 * setTestMode, or switches to a headset check when the default project fails. The headset check is
 * a button-driven sequence keyed on the currentStep string: left tone, right tone, record, play
 * back, then the next project. Helper classes in the package reach the private members through the
 * static bridges. The paused flag drops state handling while the screen is stopped.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.TextItemWithHint;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.device.DeviceService;
import com.mirelor.device.DeviceService.DeviceState;

import java.util.Locale;

public class SettingCompatibilityTest extends BaseActivity implements
        View.OnClickListener {
    /**
     * Set to the activity itself in onCreate. It is used for toasts and for the result dialog.
     */
    private Context context;
    /**
     * Stores the chosen project index under the key "device_test_project" whenever checkResult
     * shows a success dialog.
     */
    private PreferenceHelper prefs;
    private AppContext appContext;

    /**
     * True between onStop and onResume. State changes that arrive in that window are dropped, not
     * queued.
     */
    private boolean paused = false;

    private TextItemWithHint projectView;
    private TextItemWithHint countView;
    TextItemWithHint stateView;
    private TextItemWithHint phoneMarkerView;
    private TextItemWithHint phoneVersionView;
    private TextItemWithHint osVersionView;
    private TextItemWithHint appVersionView;

    /**
     * Six display names whose positions match projectIndex and the cases 0 to 5 of setTestMode.
     */
    private String[] projectNames;
    /**
     * Format string that takes two ints, the success count followed by the insert-check count.
     */
    private String countFormat;

    /**
     * Current project, where 0 is the default project. It only grows, either in checkResult or
     * after a finished headset check.
     */
    private int projectIndex = 0;
    /**
     * Set when checkResult moves to another project. The next NOT_INSERTED state then zeroes the
     * service counters, so the new project starts counting from 0/0.
     */
    private boolean projectAdvanced = false;

    // 默认项目测试失败时置为 true，设备拔出后注册耳机插拔监听
    private boolean headsetInit = false;

    /**
     * While true, onDeviceStateChanged ignores every device state. It is cleared only when the
     * headset check finishes from the play_complete step.
     */
    private boolean headsetReceiverRegistered = false;

    /**
     * Registered only from onDeviceStateChanged. onDestroy unregisters it inside a try, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetStateReceiver(this);

    private Handler handler;
    /**
     * Filled by stopRecording and played by playRecordedFile. It stays empty until a recording
     * stop succeeds.
     */
    private String recordPath = "";

    Button centerButton;
    Button leftButton;
    Button rightButton;
    Button endButton;

    TextView stateTextView;

    private DeviceState deviceState = DeviceState.NOT_INSERTED;
    private DeviceService deviceService;

    /**
     * 判断播放和录音状态
     */
    String currentStep;

    /**
     * 设备状态改变监听
     */
    private BroadcastReceiver stateReceiver = new DeviceStateReceiver(this);

    /**
     * Reads deviceService counters and countFormat, so onCreate must call it only after both are
     * set.
     */
    private void initViews() {

        projectView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_project);
        countView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_count);
        stateView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_state);
        stateTextView = (TextView) findViewById(
                R.id.compatibility_test_state_text_view);
        phoneMarkerView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_phone_marker);
        phoneVersionView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_phone_version);
        osVersionView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_phone_os_version);
        appVersionView = (TextItemWithHint) findViewById(
                R.id.compatibility_test_phone_app_version);

        // Fills the two placeholders, for example testCount 3 and insertCheckCount 1 give the
        // success and fail figures 3 and 1.
        countView.setContentText(String.format(Locale.US, countFormat,
                deviceService.testCount, deviceService.insertCheckCount));
        phoneMarkerView.setContentText(Build.MANUFACTURER);
        phoneVersionView.setContentText(Build.MODEL);
        osVersionView.setContentText(Build.VERSION.RELEASE);
        appVersionView.setContentText(appContext.getPackageInfo().versionName);

        centerButton = (Button) findViewById(R.id.button_center);
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        endButton = (Button) findViewById(R.id.button_end);

        // All four buttons share onClick, which dispatches on the view id and then on currentStep.
        centerButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    /**
     * Maps a project index to service settings: 0 clears both offsets and uses mode 0, 1 sets only
     * offsetDown, 2 sets only offsetUp, and 3 to 5 clear both offsets and use modes 1 to 3. Any
     * other index leaves the service unchanged.
     */
    private void setTestMode(int index) {
        switch (index) {
            case 0:
                deviceService.offsetDown = false;
                deviceService.offsetUp = false;
                deviceService.modelMode = (byte) 0;
                break;
            case 1:
                deviceService.offsetDown = true;
                deviceService.offsetUp = false;
                deviceService.modelMode = (byte) 0;
                break;
            case 2:
                deviceService.offsetDown = false;
                deviceService.offsetUp = true;
                deviceService.modelMode = (byte) 0;
                break;
            case 3:
                deviceService.offsetDown = false;
                deviceService.offsetUp = false;
                deviceService.modelMode = (byte) 1;
                break;
            case 4:
                deviceService.offsetDown = false;
                deviceService.offsetUp = false;
                deviceService.modelMode = (byte) 2;
                break;
            case 5:
                deviceService.offsetDown = false;
                deviceService.offsetUp = false;
                deviceService.modelMode = (byte) 3;
                break;
        }
    }

    /**
     * testCount counts successes and insertCount counts the other outcomes, so the rate is
     * successes over their sum. For example, 4 and 1 give 0.8 and a type 1 dialog, while 3 and 2
     * give 0.6 and take the failure path.
     */
    private void checkResult(int testCount, int insertCount) {
        int totalCount = testCount + insertCount;
        // With fewer than two results in total the method does nothing and waits for further state
        // changes.
        if (totalCount >= 2) {
            // 成功率为 100% 或不低于 80% 时弹出结果，否则切换到下一个测试项目
            float rate = testCount * 1.0f / totalCount * 1f;
            // The rate equals exactly 1.0 only when insertCount is 0.
            if (Float.compare(rate, 1.0f) == 0) {
                if (projectIndex == 0) {
                    prefs.setValue("device_test_project", 0);
                    showResultDialog(0, 0);
                } else {
                    prefs.setValue("device_test_project", projectIndex);
                    showResultDialog(0, projectIndex);
                }
            } else if (Float.compare(rate, 0.8f) >= 0) {
                prefs.setValue("device_test_project", projectIndex);
                showResultDialog(1, projectIndex);
            } else {
                // A failing default project does not move to another project. It asks for the
                // headset instead, and headsetInit makes the next NOT_INSERTED state register the
                // headset receiver.
                if (projectIndex == 0) {
                    stateTextView.setText(R.string.default_fail);
                    stateView.setContentText(getResources().getString(R.string.push_headset));
                    headsetInit = true;
                } else {
                    // Moves on only while a later project exists. A failure on the last one, index
                    // 5, shows the type 2 dialog.
                    if (projectIndex < projectNames.length - 1) {
                        // The toast shows the index of the project that just failed, before it is
                        // incremented.
                        ToastUtils.ToastMessage(context,
                                String.format(
                                        Locale.US,
                                        getResources()
                                                .getString(
                                                        R.string.project_failed_next_project),
                                        projectIndex));
                        projectIndex++;
                        setTestMode(projectIndex);
                        projectView.setContentText(projectNames[projectIndex]);
                        // Only the displayed counts are reset here. The service counters are
                        // zeroed on the next NOT_INSERTED through projectAdvanced.
                        countView.setContentText(String.format(Locale.US,
                                countFormat, 0, 0));
                        projectAdvanced = true;
                    } else {
                        showResultDialog(2, projectIndex);
                    }
                }
            }
        }
    }

    /**
     * Unlike disableButton, this also sets the text colour back to black.
     */
    private void enableButton(Button button) {
        button.setClickable(true);
        button.setEnabled(true);
        button.setTextColor(getResources().getColor(R.color.RGB_000000));
    }

    /**
     * 供同包的辅助类调用 enableButton
     */
    static void enableButtonOf(SettingCompatibilityTest test, Button button) {
        test.enableButton(button);
    }

    /**
     * Clears clickable and enabled but leaves the text colour as it was.
     */
    final void disableButton(Button button) {
        button.setClickable(false);
        button.setEnabled(false);
    }

    /**
     * endButton is not included; it is shown separately when recording becomes available.
     */
    final void showButtons() {
        leftButton.setVisibility(View.VISIBLE);
        centerButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * A failed start only shows a toast. The completion runnable is still posted 500 ms later, so
     * the step flow goes on either way.
     */
    private void playLeftChannelTone() {
        boolean success = deviceService.playTestTone(false);
        if (!success) {
            ToastUtils.ToastMessage(context, "播放失败");
        }
        handler.postDelayed(new LeftChannelCompleteRunnable(this), 500);
    }

    /**
     * Same as the left-channel method but passes true to playTestTone and posts the right-channel
     * completion runnable.
     */
    private void playRightChannelTone() {
        boolean success = deviceService.playTestTone(true);
        if (!success) {
            ToastUtils.ToastMessage(context, "播放失败");
        }
        handler.postDelayed(new RightChannelCompleteRunnable(this), 500);
    }

    /**
     * Failures are reported by a toast and exceptions are only logged. The caller updates the UI
     * and currentStep in both cases.
     */
    private void startRecording() {
        try {
            boolean success = deviceService.startRecord();
            if (!success) {
                ToastUtils.ToastMessage(context, "录音失败");
                return;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * If stopRecord throws, recordPath keeps its previous value, which is the empty string before
     * the first successful stop.
     */
    private void stopRecording() {
        try {
            recordPath = deviceService.stopRecord();
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * 播放已录制的声音
     */
    private void playRecordedFile() {
        // Plays whatever path the most recent successful stopRecording left in recordPath.
        deviceService.playWavFile(recordPath);
    }

    /**
     * 注册耳机插入监听
     */
    private void registerHeadsetReceiver() {
        // Listens only for ACTION_HEADSET_PLUG. The caller is responsible for setting
        // headsetReceiverRegistered.
        IntentFilter headsetIntentFilter = new IntentFilter();
        headsetIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.registerReceiver(headsetReceiver, headsetIntentFilter);
    }

    /**
     * 处理设备状态改变
     *
     * @param state 改变后的状态
     */
    private void onDeviceStateChanged(DeviceState state) {
        // The early return drops the event entirely, so a state reached while paused is not
        // replayed on resume.
        if (paused) {
            return;
        }
        // 正在等待耳机插入状态
        if (headsetReceiverRegistered) {
            return;
        }
        switch (state) {
            case NOT_INSERTED:
                // Undoes the keep-screen-on flag that COMMUNICATING adds.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Reapplies the same choiced type that onCreate sets.
                deviceService.setChoicedType((short) 1);
                // The headset receiver is registered only once the device is out. From then on the
                // headsetReceiverRegistered check above makes this method ignore every later
                // device state.
                if (headsetInit) {
                    registerHeadsetReceiver();
                    headsetReceiverRegistered = true;
                }
                // This is where a project change from checkResult actually zeroes the service
                // counters.
                if (projectAdvanced) {
                    deviceService.testCount = 0;
                    deviceService.insertCheckCount = 0;
                    projectAdvanced = false;
                }
                break;
            case COMMUNICATING:
                stateView.setContentText(getResources().getString(
                        R.string.communicating));
                stateTextView.setText(getResources().getString(
                        R.string.communicating));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case MIRELOR_INSERTED:
                break;
            case DEVICE_CHECK_FINISH:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_success));
                stateTextView.setText(getResources().getString(
                        R.string.every_project_test_5_count));
                // Shows the counters before checkResult judges them, so the screen matches the
                // numbers that were evaluated.
                countView.setContentText(String.format(Locale.US,
                        countFormat, deviceService.testCount, deviceService.insertCheckCount));
                if (paused) {
                    break;
                }
                checkResult(deviceService.testCount, deviceService.insertCheckCount);
                break;
            // Shows the create-player-failure text and still runs checkResult, with
            // insertCheckCount counting against the success rate.
            case INSERT_CHECK_ERROR:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.create_player_fail);
                countView.setContentText(String.format(Locale.US,
                        countFormat, deviceService.testCount, deviceService.insertCheckCount));
                if (paused) {
                    break;
                }
                checkResult(deviceService.testCount, deviceService.insertCheckCount);
                break;
            case TEMPERATURE_INFO:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                // Shows voltage and temperature read directly from the service fields.
                stateTextView.setText(deviceService.voltage + "v\n" + deviceService.temperature + "℃");
                break;
            // This and the error states below only change the text. They neither update the counts
            // nor call checkResult.
            case CREATE_PLAYER_FAIL:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.create_player_fail);
                break;
            case CREATE_RECORDER_FAIL:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.create_recorder_fail);
                break;
            case TEST_TIME_OUT:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.test_time_out);
                break;
            case UNKNOW_CAUSE_ERROR:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.unknow_cause_error);
                break;
            case TEMPERATURE_LOW_ERROR:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.temprature_low_error);
                break;
            case TEMPERATURE_HIGH_ERROR:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.temprature_high_error);
                break;
            case VOLTAGE_LOW:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.device_voltage_low);
                break;
            case NEED_CALIBRATE:
                stateView.setContentText(getResources().getString(
                        R.string.check_device_error));
                stateTextView.setText(R.string.device_need_calibrate);
                break;
        }
    }

    /**
     * 供同包的辅助类调用 onDeviceStateChanged
     */
    static void handleDeviceState(SettingCompatibilityTest test, DeviceState state) {
        test.onDeviceStateChanged(state);
    }

    /**
     * type 0 means a full success, 1 a rate of at least 80%, and 2 that every project failed. A
     * nonzero index selects a message that embeds the project number.
     */
    private void showResultDialog(final int type, int index) {
        final Dialog dialog = new Dialog(context, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);

        TextView content = (TextView) dialog
                .findViewById(R.id.two_button_dialog_cotent_id);
        // Stays empty for a type outside 0 to 2, in which case the content view keeps its layout
        // text.
        String cotentStr = "";

        Button leftBtn = (Button) dialog
                .findViewById(R.id.two_button_dialog_left_button_id);
        leftBtn.setText(getResources().getString(R.string.sure));

        Button rightBtn = (Button) dialog
                .findViewById(R.id.two_button_dialog_right_button_id);
        rightBtn.setText(getResources().getString(
                R.string.complitibility_test_upload_result));

        switch (type) {
            case 0:
                if (index == 0) {
                    cotentStr = getResources().getString(
                            R.string.device_test_result1);
                } else {
                    cotentStr = getResources().getString(
                            R.string.device_test_result2, index);
                }
                content.setText(cotentStr);
                break;
            case 1:
                if (index == 0) {
                    cotentStr = getResources().getString(
                            R.string.device_test_result_default);
                } else {
                    cotentStr = getResources().getString(
                            R.string.device_test_result3, index);
                }
                content.setText(cotentStr);
                break;
            case 2:
                cotentStr = getResources().getString(
                        R.string.device_test_result4);
                content.setText(cotentStr);
                break;
        }

        // Each button listener is given both the activity and this dialog.
        ResultDialogCancelListener cancelListener = new ResultDialogCancelListener(this, dialog);
        ResultDialogUploadListener uploadListener = new ResultDialogUploadListener(this, dialog);

        leftBtn.setOnClickListener(cancelListener);

        rightBtn.setOnClickListener(uploadListener);

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // currentStep must be set before any button is pressed, because every branch calls equals
        // on it.
        switch (view.getId()) {
            // The centre button replays the current channel tone, toggles recording between start
            // and stop, or after playback starts a new recording and locks the other buttons until
            // it stops.
            case R.id.button_center:
                if (currentStep.equals("play_left_channel")
                        || currentStep.equals("play_left_channel_complete")) {
                    playLeftChannelTone();
                } else if (currentStep.equals("play_right_channel")
                        || currentStep.equals("play_right_channel_complete")) {
                    playRightChannelTone();
                } else if (currentStep.equals("record_sound")) {
                    startRecording();
                    centerButton.setText(R.string.finish);
                    stateView.setContentText(getResources().getString(R.string.record_play));
                    stateTextView.setText(R.string.record_play);
                    currentStep = "record_complete";
                } else if (currentStep.equals("record_complete")) {
                    // Stopping the recording unlocks the right button so the recording can be
                    // played back.
                    stopRecording();
                    stateView.setContentText(getResources().getString(R.string.record_complete));
                    stateTextView.setText(R.string.hear_record_sound1);
                    centerButton.setText(R.string.record_cotinue);
                    enableButton(rightButton);
                    currentStep = "play_record";
                } else if (currentStep.equals("play_record") || currentStep.equals("play_complete")) {
                    startRecording();
                    centerButton.setText(R.string.finish);
                    stateView.setContentText(getResources().getString(R.string.record_play));
                    stateTextView.setText(R.string.record_play);
                    disableButton(rightButton);
                    disableButton(leftButton);
                    disableButton(endButton);
                    currentStep = "record_complete";
                }
                break;
            case R.id.button_left:
                // The left button acts as "next": left tone to right tone, right tone to recording
                // (showing endButton), and after playback it ends the headset check.
                if (currentStep.equals("play_left_channel_complete")) {
                    stateView.setContentText(getResources().getString(R.string.headset_pushed));
                    stateTextView.setText(R.string.headset_pushed_state1);
                    centerButton.setText(R.string.play_music);
                    disableButton(leftButton);
                    disableButton(rightButton);
                    currentStep = "play_right_channel";
                } else if (currentStep.equals("play_right_channel_complete")) {
                    stateView.setContentText(getResources().getString(R.string.check_record_sound));
                    stateTextView.setText(R.string.check_over_to_record);

                    centerButton.setText(R.string.record_sound);
                    rightButton.setText(R.string.play_record);

                    endButton.setVisibility(View.VISIBLE);

                    disableButton(leftButton);
                    disableButton(rightButton);
                    disableButton(endButton);
                    currentStep = "record_sound";
                } else if (currentStep.equals("play_complete")) {
                    stateTextView.setText(R.string.record_complete_result);
                    stateView.setContentText(getResources().getString(R.string.finish));
                    centerButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    endButton.setVisibility(View.GONE);
                    // Unregistering and clearing headsetReceiverRegistered lets
                    // onDeviceStateChanged handle device states again. The later unregister in
                    // onDestroy then throws and is caught there.
                    unregisterReceiver(headsetReceiver);
                    headsetInit = false;
                    headsetReceiverRegistered = false;
                    // Zeroes both the service counters and the count row so the next project
                    // starts from 0/0.
                    deviceService.testCount = 0;
                    deviceService.insertCheckCount = 0;
                    countView.setContentText(String.format(Locale.US,
                            countFormat, deviceService.testCount, deviceService.insertCheckCount));
                    projectIndex++;
                    // Applies the service settings for the newly selected project.
                    setTestMode(projectIndex);
                    projectView.setContentText(projectNames[projectIndex]);
                }
                break;
            case R.id.button_right:
                // Playback is only offered once a recording has stopped. In any other step the
                // right button just shows the headset success toast.
                if (currentStep.equals("play_record")
                        || currentStep.equals("play_complete")) {
                    playRecordedFile();
                    stateTextView.setText(R.string.heard_record_sound);
                    stateView.setContentText(getResources().getString(R.string.play_record_sound));

                    enableButton(leftButton);
                    enableButton(endButton);

                    currentStep = "play_complete";
                } else {
                    ToastUtils.ToastMessage(context, getResources().getString(R.string.check_headset_success));
                }
                break;
            case R.id.button_end:
                ToastUtils.ToastMessage(context, getResources().getString(R.string.check_headset_success));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a service instance the activity finishes before any view or receiver setup. The
        // unregister calls in onDestroy then throw and are caught.
        this.deviceService = DeviceService.getInstance();
        if (deviceService == null) {
            finish();
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.setting_activity_setting_compatibility_test_layout, null);
        setContentView(contentView);
        NetworkUtils.setViewMargin(this, contentView);

        setTitle(getResources().getString(R.string.compatibility_test));

        this.context = this;
        this.appContext = (AppContext) context.getApplicationContext();
        this.prefs = PreferenceHelper.newInstance(context);

        // Must be loaded before initViews, which formats the count row with it.
        this.countFormat = getResources().getString(R.string.compatibility_test_success_fail_count);

        initViews();

        // Selects choiced type 1 and zeroes both counters so this screen always starts at 0/0.
        deviceService.setChoicedType((short) 1);

        this.deviceService.insertCheckCount = 0;
        this.deviceService.testCount = 0;

        handler = new Handler();

        IntentFilter filter = new IntentFilter();
        // stateReceiver receives this custom action for device state changes.
        filter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
        this.registerReceiver(stateReceiver, filter);

        // The order of these names must match the cases in setTestMode.
        this.projectNames = new String[]{
                getResources().getString(R.string.compatibility_test_project_default),
                getResources().getString(R.string.compatibility_test_project_1),
                getResources().getString(R.string.compatibility_test_project_2),
                getResources().getString(R.string.compatibility_test_project_3),
                getResources().getString(R.string.compatibility_test_project_4),
                getResources().getString(R.string.compatibility_test_project_5)};

        // projectNames is built after initViews, so the project row is filled here and not in
        // initViews.
        projectView.setContentText(this.projectNames[projectIndex]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls share one try, so if the first unregister throws, the headset receiver is not
        // unregistered.
        try {
            this.unregisterReceiver(stateReceiver);
            this.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onStop sets paused, so state changes are still handled while the activity is
        // visible but paused.
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }
}
