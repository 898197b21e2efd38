/*
 * Shows the study tab: a TabPageIndicator over a ViewPager whose first page is a fixed recommend
 * tab, followed by one page per SortTagBean. On each resume it shows cached tags first, then
 * requests fresh ones; ArticalDataCallback parses the reply, caches it and updates the adapter.
 * Loading visibility is driven by messages 0 (show) and 1 (hide) to StudyLoadingHandler, which the
 * callbacks and BandwidthStateListener also send. onCreateView binds the views, and onResume
 * relies on them.
 */
package com.mirelor.study;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.study.bean.SortTagBean;
import com.mirelor.study.studypagers.IndicatorFragment;
import com.mirelor.user.main.UserApiUrls;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 首页的学习文章页面
 * <p/>
 */

public class StudyFragment extends DNUFragmentBase {

    private View rootView;
    /**
     * The package-private fields are read and written directly by the helper listeners and
     * callbacks in this package.
     */
    TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    Activity activity;
    CommonBarView commonBarView;
    StudyPagerAdapter pagerAdapter;
    RelativeLayout loadingLayout;
    private ImageView loadingImage;
    ArrayList<SortTagBean> sortTagBeans;
    /**
     * Position last recorded by StudyPageChangeListener; 0 is the recommend tab, and
     * updateCommonBar uses it to pick the back control.
     */
    int selectedPage = 0;
    DiskCacheManager cacheManager;
    private StudyFragment instance;
    private final String TAG = "StudyFragment";

    /**
     * These codes match StudyLoadingHandler.handleMessage: 0 makes the loading layout visible, 1
     * makes it invisible.
     */
    private final int showLoadingWhat = 0;
    private final int hideLoadingWhat = 1;

    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs the fragment.
     */
    Handler loadingHandler = new StudyLoadingHandler(this);

    /**
     * 设置标签页切换监听.
     */
    private void setPageChangeListener() {
        // Before bindViews runs there is no indicator to attach the listener to.
        if (tabIndicator == null) return;
        tabIndicator.setOnPageChangeListener(new StudyPageChangeListener(this));
    }

    /**
     * 绑定视图对象.
     *
     * @param view : 整个视图根对象.
     */
    private void bindViews(View view) {
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_root);
        this.loadingImage = (ImageView) view.findViewById(R.id.iv_study_loading_image);
        this.tabIndicator = (TabPageIndicator) view.findViewById(R.id.tpi_title);
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_content);
    }

    /**
     * <p>加载缓存的分类标签数据.</p>
     */
    private void loadCachedTags() {

        String cachedJSON = cacheManager.readCacheString(CacheType.StudyIndicatorTag);
        // An empty string skips the cached path, so the loading layout stays up until the network
        // reply arrives.
        if (!cachedJSON.equals("")) {
            sortTagBeans = SortTagBean.fromJSONArray(cachedJSON);
            if (sortTagBeans != null) {
                pagerAdapter.setListAndTitleBeans(sortTagBeans);
                tabIndicator.notifyDataSetChanged();
            }
            // Loading is hidden whenever a cached string exists, even if it fails to parse; in
            // onResume, loadData then queues message 0 after this, so the layout shows again while
            // online.
            loadingHandler.sendEmptyMessage(hideLoadingWhat);
        }
    }

    /**
     * 设置commonBar.
     */
    private void updateCommonBar() {
        // Only a MainActivity host supplies the shared common bar; under any other host the bar is
        // left as it is.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.getCommonBarContainer().setVisibility(View.VISIBLE);
            this.commonBarView = activity.getCommonBarView();
            this.commonBarView.setAngleViewVisibility(false);

            this.commonBarView.setTitleColor(Color.WHITE);
            this.commonBarView.setTitle(getResources().getString(R.string.study_title), null);
            this.commonBarView.hiddenLeftIcon(true);
            this.commonBarView.hiddenLeftView(true);
            this.commonBarView.setRightIcon(R.string.icon_string_search,new SearchClickListener(this), true);

            // On the recommend tab, the back control depends on the host's tab widget. When it is
            // GONE, setBackToRecommand(false) wires StudyResetClickListener; otherwise the back
            // control is hidden. Other tabs get a control that returns to tab 0.
            if (selectedPage == 0) {
                MobclickAgent.onEvent(getActivity(), "c85");
                if (activity.getmTabHost().getTabWidget().getVisibility() == View.GONE) {
                    commonBarView.setBackToRecommand(false, new StudyResetClickListener(this));
                } else {
                    commonBarView.hiddenBack(true);
                }
            } else {
                commonBarView.setBackToRecommand(true, new ReturnToRecommandListener(this));
            }
        }
    }

    /**
     * 获取Fragment处理的Handler对象.
     *
     * @return : Handler对象.
     */
    public Handler getmHandler() {
        return loadingHandler;
    }

    /**
     * 执行网络请求, 加载首页推荐数据.
     */
    public void loadData() {

        // When offline, a toast is shown and loading is hidden, so any cached tags shown by
        // loadCachedTags stay in view.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.ToastMessage(activity,
                    getResources().getString(R.string.network_not_connected_tips));
            this.loadingHandler.sendEmptyMessage(hideLoadingWhat);
            return;
        }

        this.loadingHandler.sendEmptyMessage(showLoadingWhat);

        // Asks for page 1 with 20 entries, sent as the "page" and "pre" parameters.
        int pageIndex = 1;
        int pageCount = 20;
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageIndex));
        map.put("pre", String.valueOf(pageCount));

        // The request bypasses the network client's cache; ArticalDataCallback writes its own copy
        // to DiskCacheManager instead.
        VolleyNetClient.getClient(activity).requestJsonDataWithoutCache(UserApiUrls.GET_ARTICAL_DATA,
                map, true, new ArticalDataCallback(this));
    }

    @Override
    public void onActionReceive(int action, Bundle bundle) {

        // Action 2 clears the loaded flag on each page fragment still held in the adapter's
        // buffer; positions with no buffered fragment are skipped.
        switch (action) {
            case 2:{
                if (pagerAdapter != null) {
                    WeakHashMap<Integer, IndicatorFragment> map = pagerAdapter.getBufferMap();
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        if (map.get(i) != null) {
                            IndicatorFragment item = map.get(i);
                            item.setDataHasLoad(false);
                        }
                    }
                }
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            this.commonBarView = ((MainActivity) getActivity()).getCommonBarView();
        }
        // The activity is captured once here, and the helper classes read this field rather than
        // calling getActivity.
        activity = this.getActivity();
        if (instance == null) instance = this;
        cacheManager = DiskCacheManager.getInstance(activity);
        // Registered here and removed in onDestroy, so the listener is attached for the fragment's
        // whole lifetime.
        ConnectionClassManager.getInstance().register(bandwidthListener);
        MobclickAgent.onEvent(getActivity(), "c7");

        // sortTagBeans is normally still null on first creation, so the adapter starts with only
        // the recommend title until tags arrive.
        pagerAdapter = new StudyPagerAdapter(sortTagBeans,getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view recreation. On reuse, it is detached from its old parent so
        // the new container can add it, and the adapter and indicator are not bound again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study, null);

            bindViews(this.rootView);
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            setPageChangeListener();
        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores 3 under CURRENT_FRAGMENT_INDEX in preferences each time this tab resumes.
        PreferenceHelper.newInstance(getActivity()).setValue("CURRENT_FRAGMENT_INDEX", 3);
        updateCommonBar();

        loadingImage.setImageResource(R.drawable.loading);
        // The drawable is cast to AnimationDrawable and started so the loading frames animate
        // while the layout is visible.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();

        // Cached tags go first so the tabs fill at once, then loadData fetches fresh ones.
        loadCachedTags();

        loadData();
        setNeedBroadcast(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the back-to-recommend control so it does not stay on the shared bar after leaving
        // this tab.
        if (commonBarView != null) commonBarView.hideBackToRecommand();
    }

    @Override
    public void onDestroy() {
        ConnectionClassManager.getInstance().remove(bandwidthListener);
        super.onDestroy();
    }

    /**
     * 延迟切换到第一个标签页.
     */
    public void setCurrentItem() {
        Handler handler = new Handler();
        // The Handler binds to the calling thread's Looper and runs SetCurrentItemRunnable after
        // 100 ms.
        handler.postDelayed(new SetCurrentItemRunnable(this),100);
    }

    /**
     * Position 0 is always the recommend page with a null bean, and position n above 0 uses
     * beans[n-1]. titles therefore holds beans.size()+1 entries; for example, 3 beans give a count
     * of 4.
     */
    class StudyPagerAdapter extends FragmentPagerAdapter {

        private Activity activity;
        private ArrayList<SortTagBean> beans;
        private ArrayList<String> titles;

        /**
         * Holds the fragment built for each position so getItem returns the same one again;
         * onActionReceive walks this map.
         */
        private WeakHashMap<Integer, IndicatorFragment> bufferMap = new WeakHashMap<>();

        public WeakHashMap<Integer, IndicatorFragment> getBufferMap() {
            return bufferMap;
        }

        public StudyPagerAdapter(ArrayList<SortTagBean> list, FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
            this.beans = list;
            buildTitles();
        }

        private void buildTitles() {
            // Titles are rebuilt from scratch each time, so calling this again never duplicates
            // entries.
            titles = new ArrayList<>();
            titles.add(activity.getString(R.string.recommand));
            if(beans != null){
                for (SortTagBean bean : beans) {
                    titles.add(bean.getName());
                }
            }

        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {

            IndicatorFragment fragment = bufferMap.get(position);

            if (fragment == null) {

                Bundle bundle = new Bundle();

                SortTagBean bean;
                if (position == 0) {
                    bean = null;
                } else {
                    // Shifted by one for the recommend page; for example, position 2 reads
                    // beans.get(1).
                    bean = beans.get(position - 1);
                }
                // The recommend page receives a null bean under StudyTypeUtils.BEAN.
                bundle.putParcelable(StudyTypeUtils.BEAN, bean);

                fragment = (IndicatorFragment) Fragment.instantiate(activity,
                        IndicatorFragment.class.getName(), bundle);

                bufferMap.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Replacing the list rebuilds titles and notifies the adapter; bufferMap is not cleared,
         * so a position already built keeps the fragment made with its earlier bean.
         */
        public void setListAndTitleBeans(ArrayList<SortTagBean> list) {
            this.beans = list;
            buildTitles();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取带宽监听.
     */
    private ConnectionClassManager.ConnectionClassStateChangeListener bandwidthListener = new BandwidthStateListener(this);
}
