/*
 * Converts the date picked in the wheel dialog into a Unix time in seconds. It stores that time on
 * the health-info screen and in its userInfo, then shows the derived age followed by the age unit
 * text.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.ui.views.DateWheelDialog;
import com.mirelor.common.utils.DateUtils;

import java.util.Calendar;

class BirthResultListener implements DateWheelDialog.DateSelectListener {
    private final UserHealthInfo activity;

    BirthResultListener(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void getResult(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the dialog's month is reduced by one. For example,
        // 1990, 5, 12 becomes 12 May 1990 at 00:00 local time. The division by 1000 below drops
        // any leftover milliseconds.
        calendar.set(year, month - 1, day, 0, 0, 0);
        activity.birthDate = calendar.getTimeInMillis() / 1000;
        //设置值
        activity.userInfo.setBirth(activity.birthDate);
        activity.age = DateUtils.getYearLong(activity.birthDate, true);
        //设置信息数据-年龄
        activity.ageLayout.setRightText(activity.age + activity.getString(R.string.age_unit));
    }
}
