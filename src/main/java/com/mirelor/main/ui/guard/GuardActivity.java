/*
 * Hosts the full-screen introduction pager. onCreate builds four page descriptors, each a Bundle
 * naming one layout, and hands them to GuardPagerAdapter, which creates a GuardFragment per page.
 * A PageChangeListener keeps currentPage and the IndicatorView in step with swipes. currentPage is
 * saved and restored across recreation and reapplied to the pager in onResume. The back key exits
 * the whole app through AppManager instead of returning to an earlier screen.
 */
package com.mirelor.main.ui.guard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.IndicatorView;
import com.mirelor.main.ui.guard.adapter.GuardPagerAdapter;
import com.mirelor.main.ui.guard.adapter.GuardPagerAdapter.PageItem;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

/**
 * Class descriptions: 引导界面Activity
 */

public class GuardActivity extends BaseBaseActivity {

    /**
     * Bundle key under which currentPage survives activity recreation.
     */
    private static final String CURRENT_PAGE_KEY = "currentPageNo";
    /**
     * Index of the selected page. PageChangeListener and onRestoreInstanceState write it, and
     * onResume and onSaveInstanceState read it.
     */
    private int currentPage = 0;
    private IndicatorView indicator;
    private ViewPager pager;
    private GuardPagerAdapter pagerAdapter;

    private void initPager() {

        // Must not exceed layoutIds.length, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        int pageCount = 4;
        int[] layoutIds = {
                R.layout.main_guard_simple_frame1, // 第一个欢迎页
                R.layout.main_guard_simple_frame2, // 第二个欢迎页
                R.layout.main_guard_simple_frame3,// 第三个欢迎页
                R.layout.main_guard_simple_frame4, //第四个欢迎页
        };

        ArrayList<PageItem> items = new ArrayList<PageItem>();
        // Each page gets its own Bundle, so fragments never share arguments; GuardFragment reads
        // the layout id from it.
        for (int i = 0; i < pageCount; i++) {
            Bundle bundle = new Bundle();
            PageItem item = new PageItem();
            bundle.putInt(GuardFragment.PARAM_LAYOUTID, layoutIds[i]);
            bundle.putString("title", "start");
            bundle.putInt("index", i);
            item.args = bundle;
            items.add(item);
        }
        pagerAdapter = new GuardPagerAdapter(getSupportFragmentManager(), items);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        // The listener is attached after setCurrentItem(0), so the first page never reaches
        // onPageSelected; the indicator is therefore set by hand to page 0 of 4 below.
        pager.setOnPageChangeListener(new PageChangeListener());
        indicator.updateScreen(0, items.size());

    }

    /**
     * 初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FULLSCREEN is set just before this and ahead of setContentView, so the window hides
        // the status bar from its first layout.
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.main_guard_activity, null);
        setContentView(rootView);

        indicator = (IndicatorView) findViewById(R.id.guard_indicator);
        pager = (ViewPager) findViewById(R.id.guard_pager);
        // Records the current time as the setup time on every creation of this screen, including
        // recreation after a configuration change.
        AppSettings.getInstance(getApplication()).setSetupTime(System.currentTimeMillis());

        // Must run after pager and indicator are looked up, because initPager uses both.
        initPager();
        User active = ((AppContext) getApplicationContext()).getActiveUser();
        AppSettings settings = AppSettings.getInstance(getBaseContext());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //直接退出
                AppManager.getAppManager().AppExit(GuardActivity.this);
                // Returning true consumes the back key, so the default back handling does not also
                // run after AppExit.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs before onResume, so the restored index is the page that onResume
        // selects.
        currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Reapplies currentPage; on a first start it is 0, which matches initPager.
        pager.setCurrentItem(currentPage);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE_KEY, currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setBaseStatus() {
        super.setBaseStatus();
    }

    /**
     * 引导页滑动监听类
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            currentPage = index;
            // Takes the count from the adapter, so the indicator follows the real number of pages.
            indicator.updateScreen(index, pagerAdapter.getCount());
        }
    }

}
