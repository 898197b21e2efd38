/*
 * Reacts to headset plug broadcasts on the compatibility test screen. State 0 shows the unplugged
 * text, hides all four buttons and reports NOT_INSERTED to the device-state handling. State 1
 * shows the plugged text, sets the step to play_left_channel and labels the center button "play
 * music". It then shows the buttons and disables the left and right ones.
 */
package com.mirelor.settings.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.device.DeviceService;

/**
 * 监听耳机插入拔出广播
 *
 */
class HeadsetStateReceiver extends BroadcastReceiver {

    final SettingCompatibilityTest owner;

    HeadsetStateReceiver(SettingCompatibilityTest owner) {
        this.owner  = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a state extra are ignored, and so are state values other than 0 and
        // 1.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                owner.stateView.setContentText(owner.getResources().getString(R.string.headset_pulled));
                owner.stateTextView.setText(R.string.headset_pulled);
                owner.centerButton.setVisibility(View.GONE);
                owner.leftButton.setVisibility(View.GONE);
                owner.rightButton.setVisibility(View.GONE);
                owner.endButton.setVisibility(View.GONE);
                SettingCompatibilityTest.handleDeviceState(owner, DeviceService.DeviceState.NOT_INSERTED);
            } else if (intent.getIntExtra("state", 0) == 1) {
                owner.stateTextView.setText(owner.getResources().getString(R.string.headset_pushed_state));
                owner.stateView.setContentText(owner.getResources().getString(R.string.headset_pushed));
                owner.currentStep = "play_left_channel";
                owner.centerButton.setText(R.string.play_music);
                owner.showButtons();
                // The left and right buttons stay disabled until a channel finishes playing; the
                // left and right channel-complete runnables enable them again.
                owner.disableButton(owner.leftButton);
                owner.disableButton(owner.rightButton);
            }
        }
    }
}
