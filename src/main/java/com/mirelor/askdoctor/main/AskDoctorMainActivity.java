/*
 * Builds the ask-doctor home screen from a ViewPager backed by QuestionListPagerAdapter, a
 * new-question button and two title-bar icons. The adapter is given the disk cache and a red-point
 * listener. Each click listener receives this activity. The package-private helpers read the
 * active user from AppContext, or log an analytics event and route code 10002, which
 * ActivityRouter maps to AskQuestionActivity.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.adapter.QuestionListPagerAdapter;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 问医生首页Activity，展示问题列表。
 */
public class AskDoctorMainActivity extends BaseActivity {

    /**
     * 问题列表的ViewPager
     */
    private ViewPager pager;

    /**
     * 问题列表的适配器对象。
     */
    private QuestionListPagerAdapter pagerAdapter;

    long lastClickTime;

    private String className = AskDoctorMainActivity.class.getSimpleName();

    /**
     * 当前有效的用户是否为临时用户。
     *
     * @return true - 临时用户；false - 不是临时用户或没有用户。
     */
    final boolean isTempUser() {
        // Reads the user through the application context, so the result is the app-wide active
        // user; having no active user counts as not temporary.
        User activeUser = ((AppContext) this.getBaseContext().getApplicationContext()).getActiveUser();
        return activeUser != null && activeUser.isTemp();
    }

    /**
     * 获得当前可用的用户的SN
     *
     * @return 用户序列号。
     */
    final String getUserSn() {
        AppContext appContext = (AppContext) this.getBaseContext().getApplicationContext();
        User activeUser = appContext.getActiveUser();
        // Returns an empty string, never null, when no user is active.
        return activeUser != null ? activeUser.getSn() : "";
    }

    /**
     * 跳转到{@link AskQuestionActivity}
     */
    final void openAskQuestion() {

        //友盟统计分析
        MobclickAgent.onEvent(this.getBaseContext(), "askdnurse");

        ActivityRouter router = ActivityRouter.getInstance(this.getBaseContext());
        // Code 10002 is mapped to AskQuestionActivity in ActivityRouter's table.
        router.showActivity(10002);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // finish() only marks this instance to close and does not return, so the view setup below
        // still runs for it.
        if(AppManager.getAppManager().currentActivity() instanceof AskDoctorMainActivity){
            finish();
        }
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v = mInflater.inflate(R.layout.ask_doctor_main_activity, null);
        setContentView(v);
        NetworkUtils.setViewMargin(this, v);

        pager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new QuestionListPagerAdapter(this);
        pagerAdapter.setCacheFile(DiskCacheManager.getInstance(this));
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setOnShowRedPoint(new MainTabRedPointListener(this));

        LinearLayout camera = (LinearLayout)findViewById(R.id.ll_new_question);
        camera.setOnClickListener(new AskDoctorClickListener(this));

        setRightIcon(R.string.icon_string_search, new AskDoctorMainClickListener(this), true);
        setRightIcon(R.string.icon_string_zhanghaoguanli, new MyQuestionClickListener(this), false);
    }

}
