/*
 * Lets the user pick one of four options, each a tappable layout paired with a check image, and
 * returns the pick to the caller. The check images are the only selection state: selectSport
 * toggles them so at most one is visible. finishWithSelection then reads the first visible one and
 * finishes with it as the result.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;

public class UserPhysicalActivity extends BaseBaseActivity implements
        View.OnClickListener {
    public static final String SPORT = "sport";

    /**
     * The id arrays are parallel: the layout at index i pairs with check image i.
     */
    private int[] ivIds = new int[] { R.id.iv_1, R.id.iv_2, R.id.iv_3,
            R.id.iv_4 };
    private int[] selectedIvIds = new int[] { R.id.iv_selected_1,
            R.id.iv_selected_2, R.id.iv_selected_3, R.id.iv_selected_4 };
    private LinearLayout[] layouts = new LinearLayout[ivIds.length];
    private ImageView[] images = new ImageView[selectedIvIds.length];

    private int sportIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_physical);
        setTitle(getString(R.string.user_info_sports));
        findViews();
        setListeners();
        if(getIntent()!=null){
            // Read as 1-based: onResume checks image sportIndex-1, so 0 means nothing preselected;
            // e.g. 2 checks the second image.
            sportIndex=getIntent().getIntExtra(SPORT, 0);
        }
    }

    /*
     * View的初始化
     */
    private void findViews() {
        for (int i = 0; i < ivIds.length; i++) {
            layouts[i] = (LinearLayout) findViewById(ivIds[i]);
        }
        for (int i = 0; i < selectedIvIds.length; i++) {
            images[i] = (ImageView) findViewById(selectedIvIds[i]);
        }
    }

    /*
     * 监听器注册
     */
    private void setListeners() {
        // 注册点击事件
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1:
                selectSport(0);
                break;
            case R.id.iv_2:
                selectSport(1);
                break;
            case R.id.iv_3:
                selectSport(2);
                break;
            case R.id.iv_4:
                selectSport(3);
                break;
        }
        // Runs after every tap, so a tap that leaves an option checked closes the screen at once.
        finishWithSelection();
    }

    private void finishWithSelection() {
        // 确定结束按钮
        int repose = -1;
        // Only the first visible check image counts; selectSport keeps at most one visible.
        for (int i = 0; i < selectedIvIds.length; i++) {
            if (images[i].getVisibility() == View.VISIBLE) {
                repose = i;
                break;
            }
        }

        // Returns the 0-based index as SPORT on the launching intent, e.g. the second option gives
        // 1. If the tap unchecked the only checked option, repose stays -1 and the screen stays
        // open.
        if (repose > -1) {
            Bundle bundle = new Bundle();
            bundle.putInt(SPORT,repose);
            Intent intent=getIntent();
            intent.putExtras(bundle);
            this.setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void selectSport(int id){
        // Tapping the checked option unchecks it; any other tap clears all checks and checks the
        // tapped one.
        if (images[id].getVisibility() == View.VISIBLE) {
            images[id].setVisibility(View.GONE);
        } else {
            for (int i = 0; i < selectedIvIds.length; i++) {
                images[i].setVisibility(View.GONE);
            }
            images[id].setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the preselected option is checked again each time the screen
        // returns.
        if(sportIndex>0){
            images[sportIndex-1].setVisibility(View.VISIBLE);
        }
    }


}
