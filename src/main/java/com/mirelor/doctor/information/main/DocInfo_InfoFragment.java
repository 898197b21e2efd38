/*
 * Builds the information tab's content: a pull-to-refresh scroll view with an optional image
 * carousel above a grid of article categories. On the first onCreateView it shows the category
 * bundle cached on disk under CacheType.Article_Cate. If a network is present and nothing has
 * loaded yet, it starts a refresh. requestArticleCategories sends the request and passes this
 * fragment to InfoFetchCallback, using the loading flag to stop overlapping requests. The
 * carousel's auto-scroll stops in onPause and restarts in onResume.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleGridAdapter;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.doctor.information.bean.ArticleModelBundle;
import com.mirelor.doctor.information.view.MyGridView;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.treasure.view.RollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocInfo_InfoFragment extends DNUFragmentBase {
    static final String TAG = DocInfo_InfoFragment.class.getSimpleName();

    /**
     * Disk cache that supplies the category JSON shown before the network answers.
     */
    DiskCacheManager cacheManager;
    PullToRefreshScrollView refreshScrollView;

    private View rootView;


    RelativeLayout topLayout;
    private LinearLayout topViewPagerContainer;
    private RollViewPager rollViewPager;
    /**
     * One indicator view per carousel image, rebuilt by addDots and handed to RollViewPager.
     */
    private List<View> dots;
    private RelativeLayout failedLayout;
    private LinearLayout dotsLayout;

    MyGridView topicGrid;

    ArticleGridAdapter topicAdapter;

    /**
     * Starts as an empty list and is replaced by the cached bundle's model list in loadCachedData.
     */
    List<ArticleModel> articleModels;

    //标识是否正在加载数据
    boolean loading;
    //标识是否加载过数据
    boolean hasLoaded;

    /**
     * Same tab position as DocInfoMainFragment; it is used both for setCurrentFragmentIndex and
     * for clearing this tab's badge.
     */
    public final static int MAIN_FRAGMENT_INDEX = 2;

    /**
     * The dot list and the layout are cleared before the activity check, so a detached fragment
     * ends up with no dots, not stale ones.
     */
    private void addDots(int size) {
        dots = new ArrayList<View>();
        dotsLayout.removeAllViews();
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    NetworkUtils.dip2px(activity, 7.5f), NetworkUtils.dip2px(activity, 7.5f));
            View iv = new View(activity);

            // These margins are raw pixels, while the dot size is converted from 7.5dp.
            params.setMargins(7, 0, 8, 0);
            iv.setLayoutParams(params);
            // Only the first dot starts focused, matching the carousel's first page.
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.point_focused);
            } else {
                iv.setBackgroundResource(R.drawable.point_normal);
            }
            dots.add(iv);
            dotsLayout.addView(iv);
        }
    }

    /**
     * Reads two parallel lists, image URL and name, whose index i belongs to list item i; three
     * models give three dots and three pages.
     */
    final void showCarousel(List<ArticleModel> list) {
        List<String> strCarouselPictures = new ArrayList<String>();
        List<String> strImageDescriptions = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            strCarouselPictures.add(list.get(i).getCarousel_thumb());
            strImageDescriptions.add(list.get(i).getName());
        }
        addDots(list.size());
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // The click listener gets the same list, so a tapped page index maps back to its
        // ArticleModel.
        rollViewPager = new RollViewPager(activity, dots, new InfoCarouselClickListener(this, list));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rollViewPager.setimageUrlList(strCarouselPictures, strImageDescriptions);
        rollViewPager.startRoll();
        // Any earlier carousel is removed before the new one is added, so a reload does not stack
        // pagers.
        topViewPagerContainer.removeAllViews();
        topViewPagerContainer.addView(rollViewPager, lp);
    }

    /**
     * 更新红点
     */
    final void updateRedDot() {

        // The badge is cleared only when the stored new-item count is zero or negative; a count of
        // 3 leaves both the flag and the badge as they are.
        if (AppSettings.getInstance(getActivity()).getShowNewNum() <= 0) {
            AppSettings.getInstance(getActivity()).setInfoRedShow(false);
            DoctorMainActivity activity = (DoctorMainActivity) getActivity();
            if (activity != null)
                activity.setBadgeCount(MAIN_FRAGMENT_INDEX, 0);
        }
    }


    /**
     * Shows cached data first and then decides whether to refresh from the network; a missing or
     * empty cache string skips straight to the network check.
     */
    private void loadCachedData() {

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        String json1 = cacheManager.readCacheString(CacheType.Article_Cate);
        if (json1 != null) {

            try {

                if (!(json1.equals(""))) {
                    JSONObject object = new JSONObject(json1);
                    ArticleModelBundle modelData = ArticleModelBundle.fromObject(object, activity);

                    if (modelData != null) {

                        // The carousel area stays hidden, as set in onCreateView, unless the cache
                        // holds at least one carousel item.
                        if (modelData.getArticleModelCarouselList() != null
                                && modelData.getArticleModelCarouselList().size() > 0) {
                            topLayout.setVisibility(View.VISIBLE);
                            showCarousel(modelData.getArticleModelCarouselList());
                        }

                        articleModels = modelData.getArticleModelList();

                        //更新二级
                        if (topicAdapter == null) {
                            topicAdapter = new ArticleGridAdapter(articleModels, getActivity());
                        }
                        // The adapter is created only the first time, so on a later call the newly
                        // assigned articleModels list does not reach the existing adapter.
                        topicGrid.setAdapter(topicAdapter);

                    }
                }
            } catch (JSONException e) {
                // A malformed cache is only logged, and the network check below still runs.
                Logger.printThrowable(e);
            }

        }

        if ((NetworkUtils.isNetworkConnected(activity))) {

            // The refresh is started only while hasLoaded is false, so a view that has already
            // loaded does not refresh again by itself.
            if (!hasLoaded)
                refreshScrollView.setRefreshing();

        } else {

            // Offline, any cached data stays on screen and a toast explains why it is not
            // refreshed.
            ToastUtils.ToastMessage(activity, getResources().getString(R.string.network_not_connected_tips));

        }


    }

    /**
     * Same title layout as DocInfoMainFragment, but it uses this fragment's own save and search
     * listeners.
     */
    private void setupTitleBar() {

        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.clearLeftIcon();
            act.clearRightIcon();
            act.setTitle(R.string.doc_doc_info);

            // 添加右侧菜单
            act.setRightSmallerIcon(R.string.icon_string_wodeshoucang, new SaveClickListener(this), false);

            act.setRightIcon(R.string.icon_string_search, new InfoSearchClickListener(this), false);
        }
    }


    public static final String ARTICLE_CATE = "article_cate";


    /**
     * Returns without a request while one is in flight, when detached, or when no user is signed
     * in; in each case loading stays unchanged.
     */
    final void requestArticleCategories() {

        if (loading)
            return;

        if (getActivity() == null)
            return;

        AppContext app = (AppContext) getActivity().getApplicationContext();

        if (app.getActiveUser() == null) {

            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();

        // The category request always asks for page 1 of category 1001, with 20 entries per page.
        params.put("cid", "1001");
        params.put("page", String.valueOf(1));
        params.put("pre", String.valueOf(20));

        VolleyNetClient.getClient(app).requestJsonDataNew(ApiUrls.GET_ARTICLE_CATE, params, true, new InfoFetchCallback(this, app));
        // loading is set only after the request is queued; while it stays true, later calls stop
        // at the first check.
        loading = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView and reused, so setup and loadCachedData run only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.docinfo_info_fragment, null);
            failedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_docinfo_info_failed);

            refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.ptrsv_doctor_info_view);
            // 主题图片集
            topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_topview);
            topViewPagerContainer = (LinearLayout) rootView.findViewById(R.id.top_viewpager);
            dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots_ll);

            topicGrid = (MyGridView) rootView.findViewById(R.id.myGV_info_topic);

            topLayout.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the failure layout's space in the layout.
            failedLayout.setVisibility(View.INVISIBLE);

            cacheManager = DiskCacheManager.getInstance(getActivity());
            articleModels = new ArrayList<>();
            // Set a listener to be invoked when the list should be refreshed.
            refreshScrollView.setOnRefreshListener(new InfoRefreshListener(this));
            topicGrid.setOnItemClickListener(new InfoTopicItemClickListener(this));

            loadCachedData();
        }
        // A reused view may still belong to the old container, and adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scrolling while the fragment is off screen; onResume starts it again.
        if (rollViewPager != null)
            rollViewPager.cancelScroll();
    }


    @Override
    public void onResume() {
        super.onResume();

        ((DoctorMainActivity) getActivity()).setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);

        AppSettings.getInstance(getActivity()).getStudyRedShow();

        // Redraws the grid on return, so changes made to its list while the user was away show up.
        if (topicAdapter != null)
            topicAdapter.notifyDataSetChanged();

        if (rollViewPager != null)
            rollViewPager.startRoll();

        setupTitleBar();


    }

}
