/*
 * Extends the platform date picker dialog so the day column can be hidden. After the standard
 * dialog is built, onCreate searches the window's view tree for the DatePicker. When showDay is
 * false, it reads private fields by reflection to find the day spinner and sets it GONE.
 * setShowDay must therefore be called before the dialog is created.
 */
package com.mirelor.common.ui.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * 修订日期选择器，支持是否隐藏[日]选择器
 */
public class HideDayDatePickerDialog extends DatePickerDialog {
    private boolean showDay=true;
    public HideDayDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * 查找 DatePicker
     * @param v 视图根目录
     * @return 返回 DatePicker
     */
    private DatePicker findDatePicker(ViewGroup v){
        // Depth-first search that returns the first DatePicker found, or null if v is null or the
        // tree has none.
        DatePicker tempView = null;
        if (v != null){
            int count = v.getChildCount();
            for (int i = 0 ; i < count ; i++){
                View child = v.getChildAt(i);

                if (child instanceof DatePicker){
                    return (DatePicker)child;
                }else if (child instanceof ViewGroup){
                    tempView = findDatePicker((ViewGroup)child);
                    if (tempView != null){
                        return tempView;
                    }
                }
            }
        }

        return tempView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (!showDay){

            Object pickerView = null;
            DatePicker datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());
            if (datePicker!=null){
                try {
                    // From API 21 the fields are read from the object held in DatePicker's private
                    // mDelegate field, and below that from the DatePicker itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Android版本>=5.0
                        Field mDelegateField = datePicker.getClass().getDeclaredField("mDelegate");
                        mDelegateField.setAccessible(true);
                        pickerView = mDelegateField.get(datePicker);
                    } else {
                        pickerView = datePicker;
                    }

                    // getDeclaredFields lists only the fields declared by that exact class, not
                    // inherited ones; a field with either name is hidden.
                    Field[] mSpinners = pickerView.getClass().getDeclaredFields();
                    for (Field f : mSpinners) {
                        if (f.getName().equals("mDaySpinner") || f.getName().equals("mDayPicker")) {
                            f.setAccessible(true);
                            Object dayPicker = f.get(pickerView);

                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    // Any reflection failure is logged, and the day column then stays visible.
                    Log.d("ERROR", e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // 有意不调用父类实现
    }

    /**
     * 设置是否显示[日]选择器
     */
    public void setShowDay(boolean show){
        showDay=show;
    }

}
