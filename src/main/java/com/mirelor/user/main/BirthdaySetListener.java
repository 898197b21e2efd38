/*
 * Receives the date chosen in the picker that BirthdayClickListener opens and writes the formatted
 * date onto that listener's button. When the row is tagged as selected, it also records the date
 * in the adapter's dataMap under the row key.
 */
package com.mirelor.user.main;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
    private final BirthdayClickListener outer;

    BirthdaySetListener(BirthdayClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onDateSet(DatePicker birthdayPicker, int year, int monthOfYear,
                                 int dayOfMonth) {
        String dateString = outer.holder.owner.formatClampedDate(year, monthOfYear, dayOfMonth);
        outer.dateButton.setText(dateString);//设置空间值
        // Tag 1 marks a selected row. Unselected rows show the new date but do not store it.
        int mark =(int) outer.layout.getTag();
        if(mark == 1){
            outer.holder.dataMap.put(outer.key,outer.dateButton.getText().toString());
        }
    }
}
