/*
 * Handles taps on the blood pressure title's right icon, branching on the icon's current text: the
 * add icon opens the pressure dialog, and any other icon resets the record to its add state.
 */
package com.mirelor.data.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;

/**
 * 添加血压按钮的点击事件
 * 
 */
class AddButtonClickListener implements OnClickListener {
	final DataOperationActivity activity;
	AddButtonClickListener(DataOperationActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {//创建一个新的血压记录
        if(v instanceof IconTextView){
            // The visible icon text is the only state read here, so it must match the add icon
            // string exactly for the dialog path to run.
            if(((IconTextView) v).getText().toString().equals(activity.getResources().getString(R.string.icon_string_add))){
                activity.showPressureDialog();
            }else{//删除一个血压记录
            	activity.pressureTitle.clearRightText();
            	activity.pressureTitle.setRightIcon(R.string.icon_string_add);
            	activity.pressureTitle.setLeftText(activity.getString(R.string.data_operation_pressure_add));
                activity.modelData.setDiastolic(0);
                activity.modelData.setSystolic(0);
                activity.modelData.markModify();
            }
        }
    }
}
