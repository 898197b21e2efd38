package com.mirelor.user.main;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.common.ui.views.DateWheelDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;

import java.util.Calendar;

/**
 * Opens a date wheel dialog for a row of the choice list, starting at the date already on the
 * row's button. The picked date goes to DatePickerResultListener, which writes it back to the
 * button and the adapter's dataMap.
 */
class DatePickerClickListener implements View.OnClickListener {
    final UserChoiceActivity.ComplicationAdapter adapter;
    final Button button;
    final RelativeLayout layout;
    /**
     * These fields are package-private because DatePickerResultListener reads them back when a
     * date is picked.
     */
    final String key;

    DatePickerClickListener(UserChoiceActivity.ComplicationAdapter adapter, Button headButton, RelativeLayout rootLayout, String detailTag) {
        this.adapter = adapter;
        this.button = headButton;
        this.layout = rootLayout;
        this.key = detailTag;
    }

    @Override
    public void onClick(View v) {
        String birthday = button.getText().toString();
        Calendar calendar = null;
        // An empty button, or text for which YYYYMMDDString2Calendar gives null, makes the dialog
        // start at the current date.
        if (!StringUtils.isEmpty(birthday)) {
            calendar = DateUtils.YYYYMMDDString2Calendar(birthday);
        }
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Calendar.MONTH is zero-based, so a button reading March passes 2 as the month.
        DateWheelDialog wheelDialog = new DateWheelDialog(
                adapter.activity, adapter.activity.getString(R.string.select_complication_time),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePickerResultListener(this));
        wheelDialog.show();
    }
}
