/*
 * Moves focus to the value input field of valueView when run.
 */
package com.mirelor.data.main;

/**
 * 使数值输入框获取焦点
 * 
 */
class ValueFocusRunnable implements Runnable{
    final DataOperationActivity activity;
	ValueFocusRunnable(DataOperationActivity activity) {
		this.activity = activity;
	}
    @Override
    public void run() {
        activity.valueView.getValueView().requestFocus();
    }
}
