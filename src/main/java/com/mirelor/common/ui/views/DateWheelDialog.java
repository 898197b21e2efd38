/*
 * Shows a bottom-anchored dialog with year, month and day wheels plus two blank side wheels, and
 * reports the chosen date to a DateSelectListener when the confirm button is pressed. A
 * constructor stores the starting date, onCreate inflates the layout, then initData builds the
 * adapters and initViews binds every wheel to them. All wheels share one DateWheelScrollListener,
 * which reads and rewrites the package-private selected, current and adapter fields after each
 * scroll. Months are held 1-based throughout.
 */
package com.mirelor.common.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择对话框
 */
public class DateWheelDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity activity;
    private DateSelectListener resultListener;

    private TextView titleView;
    private TextView cancelButton;
    private TextView sureButton;

    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;

    private WheelView leftWheel;
    private WheelView rightWheel;

    // 显示的item数目
    private int visibleItems = 7;

    // 年月日滚动监听
    OnWheelScrollListener scrollListener = new DateWheelScrollListener(this);

    /**
     * Last date read from the wheels; selectedMonth is 1-based, so January is 1.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;

    /**
     * Today's date, filled in by initData and used by the scroll listener as the upper limit
     * within the current year.
     */
    int currentYear;
    int currentMonth;
    int currentDay;

    /**
     * Day count the day adapter was last built for; the scroll listener compares against it to
     * decide when to rebuild.
     */
    int daysInMonth;

    NumberWheelAdapter yearAdapter;
    NumberWheelAdapter monthAdapter;
    NumberWheelAdapter dayAdapter;
    private ArrayWheelAdapter<String> blankAdapter;
    private List<String> blankItems;

    private String title;
    private Calendar calendar;

    /**
     * Receives the year, the 1-based month and the day when the confirm button is pressed.
     */
    public interface DateSelectListener {
        void getResult(int year, int month, int day);
    }

    public DateWheelDialog(Activity context, int year, int month, int day,
                           DateSelectListener listener) {
        this(context, null, year, month, day, listener);

    }

    /**
     * Takes a 0-based month as Calendar uses and stores it 1-based, so month 0 becomes
     * selectedMonth 1. A null or empty title leaves the layout's own title text.
     */
    public DateWheelDialog(Activity context, String title, int year,
                           int month, int day, DateSelectListener listener) {
        super(context, R.style.storage_detail);
        selectedYear = year;
        selectedMonth = month + 1;
        selectedDay = day;
        resultListener = listener;
        activity = context;
        this.title = title;

    }

    /**
     * 根据时间戳（秒）初始化选中的日期
     */
    public DateWheelDialog(Activity context, String title, long timeMillis, DateSelectListener listener) {
        super(context, R.style.storage_detail);
        // Fills the selected fields before onCreate runs, so initData sizes the day adapter for
        // this month.
        this.initDateFromMillis(timeMillis);
        resultListener = listener;
        activity = context;
        this.title = title;
    }

    /**
     * Must run after the selected fields are set and before initViews, because the day adapter is
     * sized from selectedYear and selectedMonth and the wheels are bound to these adapters.
     */
    private void initData() {
        // The year adapter spans 1900 up to today's year, so later years cannot be picked, and the
        // month adapter's values 1 to 12 stand directly for 1-based months.
        calendar = Calendar.getInstance();
        // 当前年月日
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar类从0开始计算月份，所以月份加1
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        //年份adapter
        yearAdapter = new NumberWheelAdapter(1900, currentYear);
        // 月份adapter
        monthAdapter = new NumberWheelAdapter(1, 12);
        // 计算选中年该月的天数
        daysInMonth = NetworkUtils.getDay(selectedYear, selectedMonth);
        // 天数adapter
        dayAdapter = new NumberWheelAdapter(1, daysInMonth);

        // Twenty empty strings feed the two side wheels, which show no values.
        blankItems = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            blankItems.add("");
        }
        blankAdapter = new ArrayWheelAdapter<String>(blankItems, blankItems.size());
    }

    private void initDateFromMillis(long timeMillis){
        calendar = Calendar.getInstance();
        // The argument is treated as seconds and scaled to milliseconds before the fields are
        // read.
        calendar.setTimeInMillis(timeMillis * 1000);

        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Applies the shared styling, binds the adapter and the scroll listener, and adds a label only
     * when one is given. selectedItem is a value, not an index: for number adapters getIndex
     * converts it, and for any other adapter it is ignored.
     */
    private void setupWheel(WheelView wheel, WheelAdapter adapter,
                            boolean cycle, int selectedItem, String label) {

        wheel.setWheelItemHeight(R.dimen.px_to_dip_68);

        wheel.setItemsTextSize(R.dimen.px_to_dip_40);
        wheel.setValueTextSize(R.dimen.px_to_dip_50);

        wheel.setCenterDrawable(R.drawable.wheel_val2);
        wheel.setValueTextColor(activity.getResources().getColor(
                R.color.RGB_434A54));
        wheel.setItemsTextColor(activity.getResources().getColor(
                R.color.RGB_B3B4B5));

        wheel.setGradient();

        wheel.setAdapter(adapter);
        wheel.setVisibleItems(visibleItems);
        wheel.setCyclic(cycle);

        if (!TextUtils.isEmpty(label)) {
            wheel.setLabel(label);
            wheel.setLabelTextColor(activity.getResources().getColor(
                    R.color.RGB_434A54));
            wheel.setLabelTextSize(R.dimen.px_to_dip_36);
        }

        if (adapter instanceof NumberWheelAdapter) {
            wheel.setCurrentItem(((NumberWheelAdapter) adapter)
                    .getIndex(selectedItem));
        }

        // Every wheel, the blank ones included, reports to the same listener, so scrolling any
        // wheel re-reads the date.
        wheel.addScrollingListener(scrollListener);
    }

    /**
     * Requires setContentView and initData first, since findViewById needs the inflated layout and
     * setupWheel needs the adapters.
     */
    private void initViews() {

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and content height, pinned to the bottom of the screen.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);

        titleView = (TextView) findViewById(R.id.wheel_dialog_title);
        cancelButton = (TextView) findViewById(R.id.wheel_dialog_cancel);
        sureButton = (TextView) findViewById(R.id.wheel_dialog_sure);

        yearWheel = (WheelView) findViewById(R.id.year_wheel);
        monthWheel = (WheelView) findViewById(R.id.month_wheel);
        dayWheel = (WheelView) findViewById(R.id.day_wheel);

        leftWheel = (WheelView) findViewById(R.id.left_wheelview);
        rightWheel = (WheelView) findViewById(R.id.right_wheelview);

        setupWheel(yearWheel, yearAdapter, false, selectedYear, getContext()
                .getString(R.string.data_year));
        setupWheel(monthWheel, monthAdapter, true, selectedMonth, getContext()
                .getString(R.string.data_month));
        setupWheel(dayWheel, dayAdapter, true, selectedDay, getContext()
                .getString(R.string.data_day));

        // The 1 here has no effect, because the blank adapter is not a NumberWheelAdapter.
        setupWheel(leftWheel, blankAdapter, true, 1, null);
        setupWheel(rightWheel, blankAdapter, true, 1, null);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Maps the wheel's current index to the number the adapter shows at that index.
     */
    public int getSelectValue(WheelView wheel, NumberWheelAdapter adapter) {
        return adapter.getCurrentValue(wheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses, confirm reports the three wheel values and then dismisses, and
        // any other view returns without dismissing.
        switch (v.getId()) {
            case R.id.wheel_dialog_cancel:
                break;
            case R.id.wheel_dialog_sure:
                if (resultListener != null) {
                    resultListener.getResult(
                            getSelectValue(yearWheel, yearAdapter),
                            getSelectValue(monthWheel, monthAdapter),
                            getSelectValue(dayWheel, dayAdapter));
                }
                break;
            default:
                return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_dialog);
        initData();
        initViews();
    }
}
