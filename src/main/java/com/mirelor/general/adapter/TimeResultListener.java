/*
 * Applies a picked day, hour and minute to the plan and saves it again. The plan is deleted, its
 * time is changed through onDateSet and onTimeSet, and it is inserted with the active user's SN
 * and its uuid. Then the row's date label is redrawn. In result, index 0 holds the day label, 1
 * the hour and 2 the minute.
 */
package com.mirelor.general.adapter;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.db.InsulinkPlanDao;

import java.util.Calendar;
import java.util.List;

class TimeResultListener implements WheelPickerDialog.OnResultListener {
    final TimeClickListener clickListener;

    TimeResultListener(TimeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void getResult(List<String> result) {
        InsulinkPlanDao.getInstance(clickListener.adapter.context).deleteInsulinkPlan(clickListener.plan);
        // A day other than today is parsed into year, month and day. onDateSet runs only if
        // exactly three numbers come back, and isBefore true rejects a future date.
        if (!(clickListener.adapter.context.getString(R.string.mirelor_apricot_today).equals(result
                .get(0)))) {
            List<Integer> datas = NetworkUtils
                    .getYearMonthDay(result.get(0), clickListener.adapter.context);
            if (datas.size() == 3) {
                clickListener.adapter.onDateSet(datas.get(0), datas.get(1),
                        datas.get(2), true, clickListener.plan);
            }
            // onTimeSet works on whatever date the plan has by then and ignores a result after
            // now.
            clickListener.adapter.onTimeSet(NetworkUtils.StringParseInt(result.get(1)),
                    NetworkUtils.StringParseInt(result.get(2)), clickListener.plan);
        } else {
            // For today, the current date is passed with MONTH + 1, because onDateSet expects a
            // 1-based month.
            Calendar cur = Calendar.getInstance();
            clickListener.adapter.onDateSet(cur.get(Calendar.YEAR), cur.get(Calendar.MONTH) + 1,
                    cur.get(Calendar.DAY_OF_MONTH), false, clickListener.plan);
            // 验证时间
            if (NetworkUtils.StringParseInt(result.get(1)) > cur.get(Calendar.HOUR_OF_DAY)
                    || (NetworkUtils.StringParseInt(result.get(1)) == cur
                    .get(Calendar.HOUR_OF_DAY)
                    && NetworkUtils.StringParseInt(result.get(2)) > cur
                    .get(Calendar.MINUTE))) {
                // A picked time later than now, such as 18:30 at 14:05, is clamped to the current
                // hour and minute.
                clickListener.adapter.onTimeSet(cur.get(Calendar.HOUR_OF_DAY), cur.get(Calendar.MINUTE),
                        clickListener.plan);
            } else {
                clickListener.adapter.onTimeSet(NetworkUtils.StringParseInt(result.get(1)),
                        NetworkUtils.StringParseInt(result.get(2)), clickListener.plan);
            }
        }
        InsulinkPlanDao.getInstance(clickListener.adapter.context).insertInsulinkData(clickListener.plan,
                ((AppContext) clickListener.adapter.context.getApplicationContext()).getActiveUser().getSn(),
                clickListener.plan.getUuid());
        clickListener.holder.date.setText(DateUtils.formatDate(clickListener.plan.getTime(), "yyyy-MM-dd HH:mm"));
    }
}
