/*
 * One tab of the study article pager. It shows a pull-to-refresh list of articles for the category
 * in its SortTagBean argument; tab 0 also has a header with a rotating banner and three shortcuts.
 * Each onResume first shows rows from the local RecommandDao, then requests page data from the
 * server until dataLoaded is set. IndicatorDataCallback stores the reply, updates page, loading
 * and dataLoaded, and calls back into processData and updateRefreshMode. The package-private
 * fields are shared with that callback and with BannerClickListener.
 */
package com.mirelor.study.studypagers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.adapter.RecommandAdapter;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.bean.SortTagBean;
import com.mirelor.study.data.RecommandDao;
import com.mirelor.treasure.view.RollViewPager;
import com.mirelor.user.main.UserApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sent as the pre page size; it also bounds the tab indexes that get a click event.
     */
    private static final int PAGERNUM = 20;

    /**
     * Taken from the tag's order. 0 marks the tab with the banner header and the recommended list.
     */
    int indicatorIndex = 0;

    private SortTagBean sortTag;

    String logTag;

    Activity activity;

    PullToRefreshListView listView;

    private LinearLayout bannerContainer;

    private LinearLayout dotsContainer;

    private ArrayList<View> dots;

    private RollViewPager rollPager;

    private LinearLayout foodLibLayout, drugLibLayout, toolLibLayout;

    private View headerView;

    RecommandAdapter adapter;

    RecommandDao beanStore;

    /**
     * True from a request until its reply, so loadData ignores overlapping calls.
     */
    boolean loading = false;

    boolean dataLoaded = false;

    private ArrayList<String> bannerUrls;

    private ArrayList<String> bannerTitles;

    /**
     * Next page to request; it is reset to 1 on a fresh load and advanced by the callback.
     */
    int page = 1;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

    private PullToRefreshBase.OnRefreshListener<ListView> loadMoreListener;

    /**
     * Receives message 0 from the network checks here and in the callbacks.
     */
    Handler handler = new IndicatorHandler(this);

    /**
     * Rebuilds len indicator dots, with the first one focused, and keeps them in dots for the roll
     * pager. dots and the container are emptied even when there is no activity.
     */
    private void addDots(int len) {
        // ViewPager小圆点
        dots = new ArrayList<View>();
        dotsContainer.removeAllViews();
        if (activity == null)
            return;
        for (int i = 0; i < len; i++) {
            // 实例化
            LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(
                    NetworkUtils.dip2px(activity, 6.0F),
                    NetworkUtils.dip2px(activity, 6.0F));
            View dotView = new View(activity);
            // 设置小间距
            dotsParams.setMargins(8, 0, 8, 0);
            dotView.setLayoutParams(dotsParams);
            // 第一个点为不透明的
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.point1_focused);
            } else {
                dotView.setBackgroundResource(R.drawable.point1_normal);
            }
            dots.add(dotView);
            // 添加到 dots 容器中
            dotsContainer.addView(dotView);

        }

    }

    /**
     * Picks the refresh listener that fits the pull mode: refreshListener for BOTH and
     * loadMoreListener otherwise. Does nothing before the list view exists.
     */
    void updateRefreshMode(PullToRefreshBase.Mode mode) {
        if (listView == null) {
            return;
        }
        if (mode == PullToRefreshBase.Mode.BOTH) {
            listView.setOnRefreshListener(refreshListener);
        } else {
            listView.setOnRefreshListener(loadMoreListener);
        }
    }

    // 重新加载数据，或者下拉刷新数据
    public void loadData(final boolean loadMore) {
        // Drops the call while a request is still out.
        if (loading) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            handler.sendEmptyMessage(0);
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
            return;
        }

        // A fresh load restarts from page 1; load more sends the current page, which the callback
        // has advanced.
        if (!loadMore) {
            page = 1;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Without a tag the request carries no cat_id.
        if (sortTag != null) {
            params.put("cat_id", sortTag.getId());
        }
        params.put("page", String.valueOf(page));
        params.put("pre", String.valueOf(PAGERNUM));
        VolleyNetClient.getClient(activity).requestJsonDataWithoutCache(UserApiUrls.GET_ARTICAL_DATA,
                params, true, new IndicatorDataCallback(this, loadMore));
        // Set after the request is issued; the callback clears it.
        loading = true;
    }

    // 从本地数据库加载数据
    public void loadLocal() {
        // Tab 0 shows stored rows with isrecommand 1; other tabs show rows whose indicatorindex
        // equals the tab. Banners are processed even when adapter is null.
        if (indicatorIndex == 0) {
            ArrayList<RecommandBean> recommendList = beanStore.getBeansByAttr(
                    "isrecommand", "1");
            if (adapter != null) {
                adapter.setList(recommendList, false);
            }
        } else {
            ArrayList<RecommandBean> idxList = beanStore.getBeansByAttr(
                    "indicatorindex", String.valueOf(indicatorIndex));
            if (adapter != null) {
                adapter.setList(idxList, false);
            }
        }
        if (indicatorIndex == 0) {
            ArrayList<RecommandBean> bannerList = beanStore.getBeansByAttr("isbanner",
                    "1");
            processData(bannerList);
        }
    }

    @Override
    public void onClick(View v) {
        // The shortcuts exist only in tab 0's header. Each records an event and opens a study
        // activity; the drug shortcut also passes from and title.
        switch (v.getId()) {
            case R.id.ll_study_guide_foodlib:
                MobclickAgent.onEvent(activity, "c97");
                StudyActivityModule.getInstance(activity).showActivity(23003);
                break;
            case R.id.ll_study_guide_druglib:
                MobclickAgent.onEvent(activity, "c98");
                Bundle bundle = new Bundle();
                bundle.putString("from", "from_drugs_detail");
                bundle.putString("title", activity.getResources().getString(R.string.drugs));
                StudyActivityModule.getInstance(activity).showActivity(23004, bundle);
                break;
            case R.id.ll_study_guide_toollib:
                MobclickAgent.onEvent(activity, "c254");
                StudyActivityModule.getInstance(activity).showActivity(23005);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        beanStore = RecommandDao.getInstance(activity);
        logTag = getClass().getSimpleName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortTag = bundle.getParcelable("bean");
        }
        if (sortTag != null) {
            // order must be a numeric string, or parseInt throws.
            indicatorIndex = Integer.parseInt(sortTag.getOrder());
        }

        refreshListener = new BothModeRefreshListener(this);

        loadMoreListener = new PullStartRefreshListener(this);
        // The adapter and header are built once, so a recreated view reuses them.
        if (adapter == null) {
            if (indicatorIndex == 0) {
                headerView = View.inflate(activity, R.layout.study_indicator_guide_header, null);
                bannerContainer = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_banner);
                dotsContainer = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_dots);

                foodLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_foodlib);
                foodLibLayout.setOnClickListener(this);
                drugLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_druglib);
                drugLibLayout.setOnClickListener(this);
                toolLibLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_guide_toollib);
                toolLibLayout.setOnClickListener(this);
                adapter = new RecommandAdapter(activity, false, headerView);
            } else {
                adapter = new RecommandAdapter(activity, false, null);
            }
        }

    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. A reused view is first removed from
        // its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.study_indicator_pager,
                    null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_study);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnItemClickListener(this);
            // Starts with pulls from both ends until a reply says otherwise.
            updateRefreshMode(PullToRefreshBase.Mode.BOTH);
            listView.setAdapter(adapter);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetworkUtils.isDoubleClick()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            handler.sendEmptyMessage(0);
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
            return;
        }

        // 初始频道统计
        for (int i = 0; i < PAGERNUM; i++) {
            if (indicatorIndex == i) {
                MobclickAgent.onEvent(activity, "c" + String.valueOf(100 + i));
                break;
            }
        }

        // The item is looked up by row id, not by position, and only a RecommandBean opens an
        // article.
        Object obj = adapter.getItem((int) id);
        if (obj != null && obj instanceof RecommandBean) {
            RecommandBean bean = (RecommandBean) obj;
            Bundle b = new Bundle();
            b.putString("did", bean.getDid());
            StudyActivityModule.getInstance(activity).showActivity(23007, b);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the store and fetches from the server only if the tab is not
        // yet loaded.
        refreshData();
    }

    /**
     * Builds the banner from stored beans. Each bean uses its carousel image if set, else its pic,
     * with its subject as the title. A null or empty list leaves the current banner in place.
     */
    public void processData(ArrayList<RecommandBean> bannerList) {
        if (bannerList == null) {
            return;
        }
        if (bannerList.size() == 0) {
            return;
        }
        bannerUrls = new ArrayList<String>();
        bannerTitles = new ArrayList<String>();
        for (RecommandBean bean : bannerList) {
            if (!TextUtils.isEmpty(bean.getCarousel())) {
                bannerUrls.add(bean.getCarousel());
            } else {
                bannerUrls.add(bean.getPic());
            }

            bannerTitles.add(bean.getSubject());
        }

        // Dots are added before the activity check; the pager is built only when an activity
        // exists.
        addDots(bannerList.size());

        if(activity == null){
            return;
        }

        // Each call builds a new roll pager that replaces the old one in bannerContainer, which
        // exists only on tab 0.
        rollPager = new RollViewPager(activity, dots, new BannerClickListener(this, bannerList));
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置图片轮播

        rollPager.setimageUrlList(bannerUrls, bannerTitles);
        rollPager.startRoll();
        rollPager.setPointBg(R.drawable.point1_focused, R.drawable.point1_normal);
        bannerContainer.removeAllViews();
        bannerContainer.addView(rollPager, rlp);
    }

    public void refreshData() {
        loadLocal();
        // Once a reply has been applied, only focus is requested; setDataHasLoad(false) makes the
        // next refresh fetch again.
        if (!dataLoaded) {
            loadData(false);
        }else{
            listView.requestFocus();
        }
    }

    public void setDataHasLoad(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }
}
