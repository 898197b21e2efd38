package com.mirelor.data.views;

import android.os.Handler;
import android.os.Message;

/**
 * Each scroll tick moves the leftover offset SPEED closer to 0; once it is reached the scroll task
 * stops and the selection is reported.
 */
class PickerScrollHandler extends Handler {
    final PickerView pickerView;

    PickerScrollHandler(PickerView pickerView) {
        this.pickerView = pickerView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (Math.abs(pickerView.mMoveLen) < PickerView.SPEED) {
            pickerView.mMoveLen = 0;
            if (pickerView.scrollTask != null) {
                pickerView.scrollTask.cancel();
                pickerView.scrollTask = null;
                pickerView.notifySelect();
            }
        } else {
            pickerView.mMoveLen -= Math.signum(pickerView.mMoveLen) * PickerView.SPEED;
        }
        pickerView.invalidate();
    }
}
