/*
 * Birth-year picker in the profile flow. A wheel lists years from 1900, where index 0 is 1900, up
 * to the current year. The wheel starts on birthYear, and the label shows current year minus the
 * selected year. onChanged keeps birthYear and the label in step and snaps any non-positive age to
 * the current year. onClick turns birthYear into millis under "birth" in the incoming extras and
 * opens screen 2236.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.NumberWheelAdapter;
import com.mirelor.common.ui.views.OnWheelChangedListener;
import com.mirelor.common.ui.views.OnWheelScrollListener;
import com.mirelor.common.ui.views.WheelView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 完善基本信息->选择年龄
 */

public class UserSelectAge extends BaseActivity implements OnWheelChangedListener, OnWheelScrollListener {

    private WheelView wheelView;
    private TextView ageText;//显示年龄
    /**
     * Default choice. The wheel index is birthYear - 1900, so 1986 is index 86.
     */
    private int birthYear = 1986;

    /**
     * 初始化UI组件
     */
    private void initViews() {
        ageText = (TextView) findViewById(R.id.tv_age);
        wheelView = (WheelView) findViewById(R.id.common_wheel_id);
        //设置显示可见行
        wheelView.setVisibleItems(3);
        // The setters below take resource ids for the dimensions and drawable, but resolved color
        // values.
        wheelView.setWheelItemHeight(R.dimen.px_to_dip_80);
        wheelView.setItemsTextSize(R.dimen.px_to_dip_36);
        wheelView.setValueTextSize(R.dimen.px_to_dip_36);
        wheelView.setCenterDrawable(R.drawable.wheel_val1);
        wheelView.setValueTextColor(getResources().getColor(R.color.RGB_4A89DC));
        wheelView.setItemsTextColor(getResources().getColor(R.color.RGB_434A54));
        // 设置滚轮单位
        wheelView.setLabel("");
        // 设置适配器
        wheelView.setAdapter(new NumberWheelAdapter(1900, Calendar.getInstance().get(Calendar.YEAR)));
        // 注册监听事件
        wheelView.addChangingListener(this);
        // 设置当前位置
        wheelView.setCurrentItem(birthYear - 1900);
        // 设置当前年龄
        ageText.setText("" + (Calendar.getInstance().get(Calendar.YEAR) - (wheelView.getCurrentItem() + 1900)));

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The year is read back from the wheel's current item, not from newValue.
        birthYear = wheelView.getCurrentItem() + 1900;
        // 如果选择的年份不早于当前年，则年龄显示0并重置到当前年
        int sub = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
        // If the selected year is the current year or later, sub <= 0. The label shows 0 and the
        // wheel moves back to the current-year index, Y - 1900.
        if (sub > 0) {
            ageText.setText("" + sub);
        } else {
            ageText.setText("0");
            wheelView.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 1900);
        }
    }

    /*
     * 下一步按钮监听
     */
    public void onClick(View view) {

        MobclickAgent.onEvent(getBaseContext(), "c200");

        // The extras from the calling intent are reused and added to, so they must be non-null.
        Bundle b = getIntent().getExtras();
        // The year is stored as millis by DateUtils.changeYearToMills under "birth".
        b.putLong("birth", DateUtils.changeYearToMills(birthYear));
        ActivityLauncher.getInstance(getApplicationContext()).showActivity(2236, b);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mContentView = LayoutInflater.from(this).inflate(
                R.layout.activity_age_select, null);
        setContentView(mContentView);
        NetworkUtils.setViewMargin(this, mContentView);
        setTitle(getResources().getString(R.string.user_baseinfo));

        initViews();

        // The back action uses SelectAgeClickListener bound to this activity.
        setbackOnClick(new SelectAgeClickListener(this));
    }

}
