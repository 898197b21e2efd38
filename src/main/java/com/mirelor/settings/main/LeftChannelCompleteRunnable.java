/*
 * Runs after the left channel has played: it sets the step to play_left_channel_complete, shows
 * the finished text, relabels the center button "continue" and enables the left and right buttons
 * again.
 */
package com.mirelor.settings.main;

import com.mirelor.R;

/**
 * 左声道播放完成
 *
 */
class LeftChannelCompleteRunnable implements Runnable {

    final SettingCompatibilityTest owner;

    LeftChannelCompleteRunnable(SettingCompatibilityTest owner) {
        this.owner  = owner;
    }

    @Override
    public void run() {
        owner.currentStep = "play_left_channel_complete";
        owner.stateTextView.setText(R.string.play_music_finish);
        owner.centerButton.setText(R.string.play_continue);
        SettingCompatibilityTest.enableButtonOf(owner, owner.leftButton);
        SettingCompatibilityTest.enableButtonOf(owner, owner.rightButton);
    }
}
