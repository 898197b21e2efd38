/*
 * Gender picker in the profile flow. The female flag drives the selected state of both the man and
 * woman button/label pairs. A tap records gender code 1 for man or 2 for woman in the incoming
 * extras and routes to screen 2235 with them. The extras are read in onCreate and must exist
 * before any click.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * 完善基本信息->选择性别
 */

public class UserSelectGender extends BaseBaseActivity implements
        OnClickListener {

    /**
     * Defaults to false, so the man option appears selected when the screen opens.
     */
    private boolean female;
    private Bundle extras;
    ImageButton womanButton;
    ImageButton manButton;
    private TextView manText;
    private TextView womanText;
    private Context context;

    /**
     * 根据性别刷新选中状态
     */
    private void refreshGenderSelection() {
        // Each pair is the opposite of the other, so exactly one option is shown as selected.
        manButton.setSelected(!female);
        manText.setSelected(!female);
        womanButton.setSelected(female);
        womanText.setSelected(female);
    }

    private void initViews() {
        manButton = (ImageButton) findViewById(R.id.btn_man);
        womanButton = (ImageButton) findViewById(R.id.btn_woman);
        manText = (TextView) findViewById(R.id.tv_man);
        womanText = (TextView) findViewById(R.id.tv_woman);
    }

    /**
     * 设置性别点击事件
     */
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any state changes or navigation.
        if (NetworkUtils.isDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.btn_man:
                female = false;
                refreshGenderSelection();
                // Code 1 is stored for man and code 2 for woman.
                extras.putInt("gender", 1);
                break;
            case R.id.btn_woman:
                female = true;
                refreshGenderSelection();
                extras.putInt("gender", 2);
                break;
            // Any other view id leaves the flag and extras unchanged but still logs the event and
            // navigates.
            default:
                break;
        }
        MobclickAgent.onEvent(getBaseContext(), "c198");
        ActivityRouter.getInstance(context).showActivity(2235, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mContentView = LayoutInflater.from(this).inflate(
                R.layout.activity_gender_select, null);
        setContentView(mContentView);
        setTitle(getResources().getString(R.string.user_baseinfo));
        context = this;
        // The same Bundle object is modified by onClick and passed on.
        extras = getIntent().getExtras();
        initViews();
        // Runs after initViews, because the buttons and labels must be bound first.
        refreshGenderSelection();

        setbackOnClick(new SelectGenderClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
