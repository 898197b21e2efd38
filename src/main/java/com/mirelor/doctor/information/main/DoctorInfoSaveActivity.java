/*
 * Shows the signed-in user's saved articles in a pull-to-refresh list. It first shows any JSON
 * cached under CacheType.Article_Favorite_Doc, then refreshes when online. loadSavedArticles
 * requests one 1-based page of 10 for category 1001 with the user's sn and hands the result to
 * FavoriteArticleLoadCallback. The loading flag stops overlapping requests, and onStop cancels the
 * pending request by URL.
 */
package com.mirelor.doctor.information.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.bean.ArticlePageBean;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DoctorInfoSaveActivity extends BaseActivity {

    /**
     * Same value as the article list's request code, used when an article is opened from here.
     */
    public static final int REQUEST_1 = 10;
    PullToRefreshListView listView;
    RelativeLayout progressLayout;
    private ImageView progressImage;
    TextView emptyView;
    private User activeUser;

    DiskCacheManager cacheManager;

    List<Article> articles;

    ArticleListAdapter adapter;

    AppContext appContext;

    private final String tag = "Collect";

    /**
     * True from the moment a request is sent; further loadSavedArticles calls return at once while
     * it stays set.
     */
    boolean loading = false;

    private boolean pendingRefresh = false;

    /**
     * 获取收藏文章列表
     */
    final void loadSavedArticles(boolean isRefresh) {

        if (loading)
            return;

        // activeUser is captured once in onCreate, so a user who signs in later is not seen here.
        if (activeUser == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("sn", activeUser.getSn());

        params.put("cid", "1001");

        // Saved articles are fetched 10 per page, half the article list's page size.
        params.put("pre", String.valueOf(10));

        if (isRefresh)
            pageIndex = 0;
        // One-based, as in the article list: pageIndex 0 requests page "1".
        params.put("page", String.valueOf(pageIndex + 1));

        VolleyNetClient.getClient(appContext).requestJsonDataNew(ApiUrls.GET_SAVE_LIST, params, true, new FavoriteArticleLoadCallback(this));

        loading = true;

    }

    //分页处理
    int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_treasure_collect);

        setTitle(getResources().getString(R.string.treasure_collect));
        progressLayout = (RelativeLayout) findViewById(R.id.treasure_collect_progress_layout_id);
        progressImage = (ImageView) findViewById(R.id.treasure_collect_progress_image_id);
        progressImage.setImageResource(R.drawable.loading);
        // The cast requires R.drawable.loading to be an animation list; the animation starts
        // before any data is shown.
        AnimationDrawable anim = (AnimationDrawable) progressImage.getDrawable();
        anim.start();

        cacheManager = DiskCacheManager.getInstance(this);

        appContext = (AppContext) getApplicationContext();
        activeUser = appContext.getActiveUser();

        articles = new ArrayList<Article>();


        listView = (PullToRefreshListView) findViewById(R.id.treasure_collect_listview);
        listView.setOnRefreshListener(new FavoriteRefreshListener(this));
        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        emptyView = (TextView) findViewById(R.id.treasure_collect_none);


        //初始化缓存

        String cacheValue = cacheManager.readCacheString(CacheType.Article_Favorite_Doc);

        // Treats both a null and an empty cache string as no cache.
        if (!TextUtils.isEmpty(cacheValue)) {

            try {
                // The cache holds a JSON array; if it cannot be parsed, the stack trace is printed
                // and the list simply starts without an adapter.
                ArticlePageBean data = ArticlePageBean.fromObject(new JSONArray(cacheValue));

                if (data != null) {

                    articles.clear();
                    articles.addAll(data.getArticleList());
                    adapter = new ArticleListAdapter(this, articles, null, false);
                    listView.setAdapter(adapter);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if ((NetworkUtils.isNetworkConnected(this))) {

            listView.setRefreshing(true);
            listView.setVisibility(View.VISIBLE);

        } else {

            ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));

            // Offline, the spinner animation is stopped, and any cached rows stay visible.
            anim.stop();

        }

        // The progress overlay is hidden at the end of onCreate in both branches, so the list's
        // own refresh indicator shows the loading.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {

        super.onStop();

        //停止网络请求
        VolleyNetClient.getClient(appContext).cancelRequest(ApiUrls.GET_SAVE_LIST);
    }


}
