package com.mirelor.user.main;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirelor.common.ui.views.HideDayDatePickerDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;

import java.util.Calendar;

class BirthdayClickListener implements View.OnClickListener {
    final String key;
    final UserChoiceComplication.ComplicationAdapter holder;
    final Button dateButton;
    final RelativeLayout layout;

    /**
     * @param holder     holder of the complication choices, keeps the selected items in dataMap.
     * @param dateButton the button showing the date value.
     * @param layout     the row layout whose tag marks the selection.
     * @param key        key of the item in dataMap.
     */
    BirthdayClickListener(UserChoiceComplication.ComplicationAdapter holder,
                          Button dateButton, RelativeLayout layout, String key) {
        this.holder = holder;
        this.dateButton = dateButton;
        this.layout = layout;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        String date = dateButton.getText().toString();
        Calendar calendar = null;
        if (!StringUtils.isEmpty(date)) {
            calendar = DateUtils.YYYYMMDDString2Calendar(date);
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        HideDayDatePickerDialog dialog = new HideDayDatePickerDialog(holder.owner,
                new BirthdaySetListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }
}
