/*
 * Writes the date chosen in the wheel dialog back to the row that opened it.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.DateWheelDialog;

class DatePickerResultListener implements DateWheelDialog.DateSelectListener {
    private final DatePickerClickListener listener;

    DatePickerResultListener(DatePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void getResult(int year, int month, int day) {
        listener.button.setText(listener.adapter.activity.formatClampedDate(year, month, day));
        // The date always shows on the button, but it is stored in dataMap only while the row's
        // tag is 1, that is, while the row is selected. An unselected row keeps only the displayed
        // text.
        if ((Integer) listener.layout.getTag() == 1) {
            listener.adapter.dataMap.put(listener.key,listener.button.getText().toString());
        }
    }
}
