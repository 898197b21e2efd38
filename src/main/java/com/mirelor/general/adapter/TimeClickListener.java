/*
 * On a date tap, builds a three-column wheel picker of day, hour and minute, preset to the plan's
 * current time. It shows the picker with a TimeResultListener that applies the choice. The columns
 * go into the adapter's dropdownItems and the dialog into pickerDialog, and both are replaced on
 * every tap.
 */
package com.mirelor.general.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class TimeClickListener implements View.OnClickListener {
    final InsulinkPlanAdapter adapter;
    final ModelInsulinkPlan plan;
    final InsulinkPlanAdapter.ViewHolder holder;

    TimeClickListener(InsulinkPlanAdapter adapter, ModelInsulinkPlan plan, InsulinkPlanAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.plan = plan;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.dropdownItems = new ArrayList<>();
        // x年x月x日
        List<String> wheelTitle = NetworkUtils.getYearDays(adapter.context);
        long time = plan.getTime();
        Calendar cTime = Calendar.getInstance();
        cTime.setTimeInMillis(time);
        int hour = cTime.get(Calendar.HOUR_OF_DAY);
        int minute = cTime.get(Calendar.MINUTE);
        // The day column starts at findDayIndex, which picks the today label for any time within
        // today.
        WheelColumn column = new WheelColumn(wheelTitle, adapter.findDayIndex(wheelTitle, plan.getTime()),
                3);
        adapter.dropdownItems.add(column); // 加入天
        column = new WheelColumn(NetworkUtils.getHourNum(), hour, 2,
                adapter.context.getString(R.string.hour));
        adapter.dropdownItems.add(column);
        column = new WheelColumn(NetworkUtils.getMinuteNum(1), minute,
                2,
                adapter.context.getString(R.string.minute_1));
        adapter.dropdownItems.add(column);
        // The result listener keeps this listener, so it reaches the same plan, holder and
        // adapter.
        adapter.pickerDialog = new WheelPickerDialog(adapter.context, adapter.dropdownItems, new TimeResultListener(this));
        adapter.pickerDialog.setNoCyclic(0);
        adapter.pickerDialog.show();
    }
}
