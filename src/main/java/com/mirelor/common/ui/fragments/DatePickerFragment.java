/*
 * Builds a date picker dialog preset to a stored year, month and day, falling back to today when
 * no date was stored. The "show_day" argument can hide the day column. The fragment itself is the
 * dialog's date listener and passes chosen dates on to the listener given through
 * setOnDateSetListener. updateDate works before or after the dialog exists: it stores the date and
 * also pushes it into a live dialog. Resume and pause are reported to MobclickAgent.
 */
package com.mirelor.common.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.mirelor.common.ui.views.HideDayDatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    /** 由外部设置，显示当前的年月日 */
    int year, month, day;
    /** 回调接口 */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /** 使用当前日期作为默认日期 */
        if (year == 0) {
            // Reached only while year is still 0, meaning updateDate was never called.
            // Calendar.MONTH is 0-based (January is 0), the same as DatePickerDialog expects.
            Calendar c = Calendar.getInstance();
            /** 当前年 */
            year = c.get(Calendar.YEAR);
            /** 当前月 */
            month = c.get(Calendar.MONTH);
            /** 当前天 */
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        /** 设置语言为英文 */
        Locale locale = getActivity().getResources().getConfiguration().locale; // 取得临时区域
        // This changes the process-wide default locale while the dialog is built; it is restored
        // before returning.
        Locale.setDefault(Locale.ENGLISH);

        // 创建一个新的 DatePickerDialog 实例并返回它。
        @SuppressWarnings("deprecation")
        HideDayDatePickerDialog d = new DatePickerDialogWithFragment(
                DatePickerFragment.this, getActivity(), this, year, month, day);
        final HideDayDatePickerDialog dateDialog = d;
        // Both buttons take fixed English labels and use the dialog itself as their click
        // listener.
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancle",
                dateDialog);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done",
                dateDialog);
        // With no arguments, or no show_day key, the day column stays visible.
        Bundle bundle = getArguments();
        boolean showDay = true;
        if (bundle != null) {
            showDay = bundle.getBoolean("show_day", true);
        }
        dateDialog.setShowDay(showDay);

        // The value restored is the activity configuration's locale, not whatever the default
        // locale was before.
        Locale.setDefault(locale);
        return dateDialog;
    }

    /**
     * 描述：当用户选择完日期，点击确定后，回调
     *
     * @param view
     * @param year
     * @param month
     * @param day
     * @see DatePickerDialog.OnDateSetListener#onDateSet(DatePicker, int, int, int)
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // A date picked while no listener is set is dropped.
        if (dateSetListener != null) {
            dateSetListener.onDateSet(view, year, month, day);
        }
    }

    /**
     * 描述：统计每个fragment的使用时间
     *
     * @see DialogFragment#onPause()
     */
    @Override
    public void onPause() {
        // Session timing is reported against the host activity, not this fragment's class.
        super.onPause();
        /** 页面统计 */
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 描述：统计每个fragment的使用时间
     *
     * @see DialogFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        /** 页面统计 */
        MobclickAgent.onResume(getActivity());
    }

    /**
     * @Title: setOnDateSetListener
     * @Description: 设置日期选择回调
     * @param l
     */
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener l) {
        dateSetListener = l;
    }

    /**
     * @Title: updateDate 描述: 更新日期
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // getDialog() is null before onCreateDialog runs. In that case only the stored fields
        // change, and they seed the dialog when it is built.
        HideDayDatePickerDialog dateDialog = (HideDayDatePickerDialog) this.getDialog();
        if (dateDialog != null) {
            dateDialog.updateDate(year, monthOfYear, dayOfMonth);
        }
    }

}
