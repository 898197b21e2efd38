/*
 * Hosts two question tabs, asked and commented, over a ViewPager backed by
 * MainQuestionPagerAdapter, which gets the disk cache and a QuestionTabListener. Tapping a tab
 * selects it, scrolls the pager, hides that tab's red point and, when the tab's known time is
 * newer than the one stored for this user, saves it in AppSettings.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.adapter.MainQuestionPagerAdapter;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.user.db.bean.User;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "MyQuestionActivity";
    LinearLayout askTab, commTab;
    View askRedPoint, commRedPoint;
    /**
     * Latest known times for each tab; onClick writes them to AppSettings only when newer than the
     * stored value, so this code never moves the stored value back.
     */
    long lastAskTime;
    long lastCommTime;
    //viewPager
    private ViewPager pager;
    private MainQuestionPagerAdapter pagerAdapter;

    /**
     * Returns the active user's sn, or an empty string when no user is active; the result is
     * passed to AppSettings to pick the per-user values.
     */
    final String getUserSn(){
        User user = ((AppContext)getBaseContext().getApplicationContext()).getActiveUser();
        return user != null ? user.getSn() : "";
    }


    public void onClick(View v) {
        View redPoint = null;
        switch (v.getId()) {
            case R.id.ll_i_ask:
                askTab.setSelected(true);
                commTab.setSelected(false);
                pager.setCurrentItem(0, true);
                redPoint = askRedPoint;
                if (lastAskTime > AppSettings.getInstance(this).getMyAskLastClick(getUserSn())){
                    AppSettings.getInstance(this).setMyAskastClick(getUserSn(), lastAskTime);
                }
                break;
            case R.id.ll_i_comm:
                askTab.setSelected(false);
                commTab.setSelected(true);
                pager.setCurrentItem(1, true);
                redPoint = commRedPoint;
                if (lastCommTime > AppSettings.getInstance(this).getMyCommLastClick(getUserSn())){
                    AppSettings.getInstance(this).setMyCommLastClick(getUserSn(), lastCommTime);
                }
                break;
            default:
                return;
        }
        // Only the two tab ids reach this line, so redPoint is never null here.
        redPoint.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_my_question_activity);
        askTab = (LinearLayout) findViewById(R.id.ll_i_ask);
        commTab = (LinearLayout) findViewById(R.id.ll_i_comm);
        askRedPoint = findViewById(R.id.ask_red_point);
        commRedPoint = findViewById(R.id.comm_red_point);
        askTab.setOnClickListener(this);
        commTab.setOnClickListener(this);
        askTab.setSelected(true);
        pager =  (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainQuestionPagerAdapter(this);
        pagerAdapter.setShowRedPointLisenter(new QuestionTabListener(this));
        pagerAdapter.setCacheFile(DiskCacheManager.getInstance(this));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new MyQuestionPageListener(this));
    }
}
