package com.mirelor.device;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the voice loop of VoiceNotifier: message 0 carries the state's ordinal in arg1 and the
 * reading in tenths in arg2 (see DeviceService.sendStateMessage), and speaks its prompt.
 */
class VoiceNotifyHandler extends Handler {
    final VoiceNotifier notifier;

    VoiceNotifyHandler(VoiceNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            notifier.state = DeviceService.DeviceState.values()[msg.arg1];
            notifier.value = msg.arg2 / 10f;
            notifier.playPrompt();
        }
    }
}
