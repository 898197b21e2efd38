/*
 * Toggles the extra info panel after five taps on position 1 of the picture grid, filling the
 * name, sex, phone and age fields from the record when the panel opens. The new state is saved to
 * AppSettings and kept in showOtherInfo.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.StringUtils;

/**
 * 连续点击图片网格的空白位置时切换附加信息显示的监听器
 * 
 */
class InfoToggleListener implements AddPictureGridView.TouchInvalidPositionListener {
	final DataOperationActivity activity;
	InfoToggleListener(DataOperationActivity activity) {
		this.activity = activity;
	}
    @Override
    public boolean onTouchInvalidPosition(int position) {
        // Taps on other positions neither count nor reset the counter, though the method still
        // returns true for them.
        if(position == 1){  //点击空白区域计数，满5次切换显示
            activity.selectionCount++;
            if(activity.selectionCount == 5) {
                // Friend data always hides the panel, yet the flag is still flipped and saved
                // below.
                if (activity.isFriendData || activity.showOtherInfo) {
                    activity.otherInfoLayout.setVisibility(View.GONE);
                } else {
                    activity.otherInfoLayout.setVisibility(View.VISIBLE);
                    if(activity.modelData.getOtherInfo() != null && activity.modelData.getOtherInfo().contains("><")) {
                        // otherInfo holds fields joined by >< in the order name, sex, phone, age,
                        // so for A><B only name and sex are set. split drops trailing empty parts,
                        // and an empty or placeholder part leaves its field unchanged.
                        String[] msg = activity.modelData.getOtherInfo().split("><");
                        if(msg.length > 0 && !StringUtils.isEmpty(msg[0]) && !msg[0].equals(activity.getString(R.string.user_info_no_edit))) {
                            activity.nameEdit.setText(msg[0]);
                        }
                        if(msg.length > 1 && !StringUtils.isEmpty(msg[1]) && !msg[1].equals(activity.getString(R.string.user_info_no_edit))) {
                            activity.sexEdit.setText(msg[1]);
                        }
                        if(msg.length > 2 && !StringUtils.isEmpty(msg[2]) && !msg[2].equals(activity.getString(R.string.user_info_no_edit))) {
                            activity.phoneEdit.setText(msg[2]);
                        }
                        if(msg.length > 3 && !StringUtils.isEmpty(msg[3]) && !msg[3].equals(activity.getString(R.string.user_info_no_edit))) {
                            activity.ageEdit.setText(msg[3]);
                        }
                    }
                }
                AppSettings.getInstance(activity).saveBooleanValue("is_show_other_info", !activity.showOtherInfo);
                activity.showOtherInfo = !activity.showOtherInfo;
                activity.selectionCount = 0;
            }
        }
        return true;
    }

}
