/*
 * Applies a wheel-picker choice. The picked text is shown on the given view in the RGB_434A54
 * colour. Type 0 sets the pen's insulin. Type 1 sets the time point of one plan row, returns that
 * row's previous text to availableTimes and removes the picked time. Once no times are left, the
 * add-plan button is greyed.
 */
package com.mirelor.insulink;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.StringUtils;

import java.util.List;

/**
 * 滚轮选择监听
 */
class InsulinkPlanPointSelectListener implements WheelPickerDialog.OnResultListener {
    final InsulinkPlanActivity activity;
    final TextView textView;
    final int type;
    final int position;
    /**
     * This is the text the row held before the pick. It goes back to availableTimes unless it is
     * empty, already listed, or the time_quantum placeholder.
     */
    final String defaultText;
    final List list;

    InsulinkPlanPointSelectListener(InsulinkPlanActivity activity, TextView textView, int type, int position, String defaultText,
                                    List list) {
        this.activity = activity;
        this.textView = textView;
        this.type = type;
        this.position = position;
        this.defaultText = defaultText;
        this.list = list;
    }

    @Override
    public void getResult(List<String> results) {
        textView.setText(results.get(0));
        textView.setTextColor(activity.getResources().getColor(R.color.RGB_434A54));
        if (type == 0) {
            activity.insulink.setInsulin(results.get(0));
            activity.insulink.setModified(true);
        } else if (type == 1) {
            activity.insulink.setModified(true);
            // The dose point is the picked text's index in timeOptions; for example, the third
            // option gives 2, and text not found there gives -1.
            activity.planAdapter.getDatas().get(position).setDosePoint(activity.timeOptions.indexOf(results.get(0)));
            activity.planAdapter.getDatas().get(position).setPointName(results.get(0));
            activity.planAdapter.notifyDataSetChanged();
            if (!StringUtils.isEmpty(defaultText) && activity.availableTimes.indexOf(defaultText) == -1 && !defaultText.equals(activity.getString(R.string.time_quantum))) {
                activity.availableTimes.add(defaultText);
            }
            activity.availableTimes.remove(list.indexOf(results.get(0)));
            if (activity.availableTimes == null || activity.availableTimes.size() == 0) {
                activity.addPlanButton.setTextColor(activity.getResources().getColor(R.color.RGB_AAB2BD));// 不可点击添加，变色
            }
        }
    }
}
