/*
 * Writes each entered value into the record and adjusts the score once each time the value moves
 * between zero or below and positive.
 */
package com.mirelor.data.main;

import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.views.DataValueView;

/**
 * 数据值输入框的监听器
 * 
 */
class ValueInputListener implements DataValueView.EditTextInputListener {
	final DataOperationActivity activity;
	ValueInputListener(DataOperationActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onEditTextInput(float value, ModelDataSettings setting) {
        if(value != activity.modelData.getValue()){
            activity.modelData.setValue(value);
            activity.modelData.markModify();
        }
        
        // hasFoodPending pairs the two adjustments: going from 0 to 6.5 adds (1, 5), 6.5 to 7
        // changes nothing, and 7 to 0 applies (-1, -5).
        if (!activity.hasFoodPending && (value > 0)) {
        	activity.adjustScore(1, 5);
        	activity.hasFoodPending = true;
        }

        if ((activity.hasFoodPending && (value <= 0))) {
        	activity.adjustScore(-1, -5);
        	activity.hasFoodPending = false;
        }
    }

}
