/*
 * Shows a category's treasure list, with an image carousel as the list header. onCreateView fills
 * the adapter from the TreasureHome+catId cache entry and sends KnowledgeHandler message 0 when
 * online or 1 otherwise. restoreCache then reads the same entry through its "d" member and can
 * rebuild the adapter with the carousel header. loadData posts a page of 10 to KnowledgeCallback
 * and starts bandwidth sampling. A connection-class listener created in the constructor is
 * registered in onCreate and removed in onDestroy; processData turns carousel beans into dots and
 * a RollViewPager.
 */
package com.mirelor.treasure.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.mirelor.treasure.view.RollViewPager;
import com.mirelor.user.db.bean.User;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureKnowledgeFragment extends DNUFragmentBase {


    private LinearLayout viewPagerLayout;
    private LinearLayout dotsLayout;
    private ImageView progressImage;
    RollViewPager rollViewPager;
    private List<String> imageUrls;
    private List<String> titles;
    private List<View> dotViews;
    TreasureAdapter adapter;
    View topView;
    PullToRefreshListView listView;
    /**
     * 获取缓存实例
     */
    DiskCacheManager cacheStore;
    Context context;
    RelativeLayout progressLayout;
    private final String tag = "Knowledge";
    TreasureBean bean;

    boolean loading = false;
    boolean loaded = false;
    int page = 0;
    String catId = null;
    Object pendingData = null;

    public void setCatId(String catId) {
        this.catId = catId;
    }
    /**
     * The listener is created once here so that the same instance is registered in onCreate and
     * removed in onDestroy.
     */
    public TreasureKnowledgeFragment () {
        connectionListener = new KnowledgeFragmentWrapper(this);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = "doctor";
        if (appName.equals("mirelor")) {
            this.catId = "24";
        }
        ConnectionClassManager.getInstance().register(connectionListener);
    }

    /**
     * Does nothing when the cache entry is empty. Otherwise it parses the entry's "d" member as
     * the content.
     */
    private void restoreCache() {
        String cacheString = cacheStore.readCacheString(CacheType.TreasureHome+ catId);
        if (!TextUtils.isEmpty(cacheString)) {
            try {
                JSONObject object = new JSONObject(cacheString);
                TreasureContent content =  TreasureContent.fromObject(object.getJSONObject("d"));
                // optString returns the text of the "list" member, so a cached empty array ("[]")
                // skips the rebuild and keeps the current adapter.
                if (!object.optString("list").equals("[]")) {
                    // With carousel items, processData builds the pager inside topView. Without
                    // them, both are nulled so that the new adapter gets no header.
                    if (content.getCarouselArrayList()!=null && content.getCarouselArrayList().size()>0) {
                        processData(content.getCarouselArrayList());
                    } else {
                        rollViewPager = null;
                        topView = null;
                    }
                    // Empties the old adapter's list before the adapter is replaced by one that
                    // carries topView as its header.
                    adapter.getList().clear();
                    adapter = new TreasureAdapter(getActivity(),false,topView);

                    listView.setAdapter(adapter);
                    if (rollViewPager!=null)
                    rollViewPager.startRoll();
                    adapter.setTreasureContent(content);

                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against a container.
        View rootView = inflater.inflate(R.layout.fragment_treasure_knowledge_layout,null);
        context = getActivity();
        /**
         * 第一次加载动画
         */
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.treasure_knowledge_progress_layout_id);
        this.progressImage = (ImageView) rootView.findViewById(R.id.treasure_knowledge_progress_image_id);
        this.progressImage.setImageResource(R.drawable.loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) this.progressImage.getDrawable();
        animationDrawable.start();
        /**
         * 获取缓存实例
         */
        cacheStore = DiskCacheManager.getInstance(getActivity());

        // A new header view is inflated for each view creation; processData later puts the pager
        // and dots into it.
        topView = inflater.inflate(R.layout.treasure_top_view,null);
        /**
         * 首页顶部图片
         */
        viewPagerLayout = (LinearLayout) topView.findViewById(R.id.top_viewpager);
        dotsLayout = (LinearLayout)topView.findViewById(R.id.dots_ll);

        /**
         * 首页下面列表
         */
        listView = (PullToRefreshListView) rootView.findViewById(R.id.treasure_knowledge_listview);
        listView.setOnRefreshListener(new KnowledgeRefreshListener(this));

        // True only on the first view creation, because the adapter field survives when the view
        // is destroyed.
        if (adapter==null) {

            adapter = new TreasureAdapter(getActivity(),false,null);
            if (context!=null) {
                // Parses the cached object itself as content, whereas restoreCache parses the
                // object's "d" member from the same entry.
                String cache = cacheStore.readCacheString(com.mirelor.common.bean.CacheType.TreasureHome + this.catId);
                try {
                    JSONObject json = new JSONObject(cache);
                    TreasureContent content = TreasureContent.fromObject(json);
                    adapter.setTreasureContent(content);
                    listView.setAdapter(adapter);
                    // Messages 0 and 1 are handled by KnowledgeHandler. Message 1 follows a
                    // successful cache load, message 0 follows starting the refresh when online,
                    // and message 1 is sent when offline.
                    handler.sendEmptyMessage(1);

                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
                if (NetworkUtils.isNetworkConnected(context)) {
                    listView.setRefreshing(true);
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtils.ToastMessage(context,getResources().getString(R.string.network_not_connected_tips));
                    handler.sendEmptyMessage(1);
                }
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(1);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new KnowledgeItemClickListener(this));
        // Runs on every view creation after the adapter is attached, and may swap in a new adapter
        // that has the header.
        restoreCache();
        return rootView;
    }

    /**
     * Created when the fragment is constructed and holds a reference to it, so messages can reach
     * this fragment's views.
     */
    Handler handler = new KnowledgeHandler(this);

    /**
     * Creates count dots, with the first one focused; for example, a count of 3 gives focused,
     * normal, normal. dotViews is reset before the activity check, so a detached fragment ends up
     * with an empty list.
     */
    private void buildDots(int count) {
        dotViews = new ArrayList<>();
        dotsLayout.removeAllViews();
        FragmentActivity activity = getActivity();
        if (activity==null) return;
        for (int i=0; i<count;i++) {
            // The dot size is 7.5dp, converted by dip2px. The margins set below are raw pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    NetworkUtils.dip2px(activity, 7.5F),
                    NetworkUtils.dip2px(activity, 7.5F)
            );
            View item = new View(activity);
            layoutParams.setMargins(7,0,8,0);
            item.setLayoutParams(layoutParams);
            item.setBackgroundResource(i == 0 ? R.drawable.point_focused : R.drawable.point_normal);

            dotViews.add(item);
            dotsLayout.addView(item);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the host's title, a favorites icon and a search icon. The host must be a BaseActivity
     * or the cast throws; a detached fragment returns early.
     */
    private void setupTitleBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity==null) return;
        activity.clearRightIcon();
        activity.setTitle(R.string.treasure_doctor_title);
        activity.setRightSmallerIcon(R.string.icon_string_shoucang,new FavoriteClickListener(this),false);
        activity.setRightIcon(R.string.icon_string_search, new SearchIconClickListener(this),false);
        activity.clearLeftIcon();

    }

    /**
     * A true argument resets page to 1. The request is skipped while another is outstanding or
     * when no user is logged in.
     */
    public void loadData(boolean rest) {
        if (loading) return;
        AppContext appContext = (AppContext) getActivity().getApplicationContext();
        User user = appContext.getActiveUser();
        if (user==null) return;

        if (rest) {
            page = 1;
        }
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("page",String.valueOf(page));
        params.put("cid",String.valueOf(this.catId));
        params.put("pre",String.valueOf(10));
        // Sampling starts before the request is sent; nothing in this class stops it.
        DeviceBandwidthSampler.getInstance().startSampling();
        VolleyNetClient.getClient(appContext).requestJsonDataWithoutCache(TreasureApiUrls.getTreasure,params,true,
            new KnowledgeCallback(TreasureKnowledgeFragment.this)
        );
        loading = true;
    }

    private ConnectionClassManager.ConnectionClassStateChangeListener connectionListener;

    @Override
    public void onDestroy() {
        ConnectionClassManager.getInstance().remove(connectionListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        String appName = "doctor";
        if (appName.equals("mirelor")) {
            setupTitleBar();
        }
        super.onResume();
    }

    private final int typeFirst = 0;
    private final int typeSecond = 1;


    /**
     * The URL and title lists are reset before the null check, so null beans clear them but leave
     * the previous pager in place.
     */
    public void processData(ArrayList<TreasureBean> beans) {
        imageUrls = new ArrayList<>();
        titles = new ArrayList<>();
        if (beans==null) return;
        for (TreasureBean bean : beans) {
            imageUrls.add(bean.getPic());
            titles.add(bean.getSubject());
        }
        // One dot per carousel bean, so the dot count always matches the pager's page count.
        buildDots(beans.size());

        // Without a context, the dots exist but no pager is built.
        if (context==null) return;
        rollViewPager = new RollViewPager(context,dotViews,new CarouselClickListener(this, beans));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        rollViewPager.setimageUrlList(imageUrls, titles);
        rollViewPager.startRoll();
        // Clears the container first, so that calling this again replaces the pager instead of
        // stacking a second one.
        viewPagerLayout.removeAllViews() ;
        viewPagerLayout.addView(rollViewPager,params);
    }

    /**
     * Only redraws the rows; unlike the other fragments, it does not look up or move the given
     * bean.
     */
    public void updateChange(TreasureBean bean) {
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
}
