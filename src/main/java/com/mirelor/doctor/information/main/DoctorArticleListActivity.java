/*
 * Lists the articles of one category, passed in as an ArticleModel under the "bean" extra, in a
 * pull-to-refresh list. Loading is paged, 20 per page: loadArticles sends the category id and a
 * 1-based page number and hands this activity to ArticleListLoadCallback. The loading flag stops
 * overlapping requests. When an opened article returns with request code REQUEST_1, the matching
 * rows get the returned read and save counts.
 */
package com.mirelor.doctor.information.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.treasure.view.RollViewPager;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorArticleListActivity extends BaseActivity {

    PullToRefreshListView listView;
    View headerView;


    private LinearLayout viewPagerContainer;
    RollViewPager rollViewPager;
    private List<View> dots;
    private LinearLayout dotsLayout;

    /**
     * Request code checked in onActivityResult; the result comes back from the article screen.
     */
    public static final int REQUEST_1 = 10;
    /**
     * Extra key for the source label that DocInfo_ArticleActivity uses as its title.
     */
    public static final String FROM = "from";

    /**
     * Used for the dots and the carousel views; addDots and showCarousel return early while it is
     * null.
     */
    Context applicationContext;

    RelativeLayout failedLayout;

    //标识正在加载文章列表
    boolean loading;

    /**
     * The category being listed; its id is the request's cid and its name is the title.
     */
    ArticleModel articleModel;

    private DiskCacheManager cacheManager;

    ArticleListAdapter articleAdapter;

    List<Article> articles;

    User activeUser;

    private void initTitleBar() {

        clearLeftIcon();
        // The title is left unchanged when no category arrived.
        if (articleModel != null)
            setTitle(articleModel.getName());
    }

    /**
     * Rebuilds one dot per carousel image, with only the first one focused.
     */
    private void addDots(int size) {

        dots = new ArrayList<View>();
        dotsLayout.removeAllViews();

        if (applicationContext == null)
            return;

        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    NetworkUtils.dip2px(applicationContext, 7.5f), NetworkUtils.dip2px(applicationContext, 7.5f));
            View iv = new View(applicationContext);

            params.setMargins(7, 0, 8, 0);
            iv.setLayoutParams(params);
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
     * Builds the parallel image and subject lists from the articles and then replaces any earlier
     * carousel in the header container.
     */
    final void showCarousel(List<Article> list) {
        List<String> strCarouselPictures = new ArrayList<String>();
        List<String> strImageDescriptions = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            strCarouselPictures.add(list.get(i).getCarousel_pic());
            strImageDescriptions.add(list.get(i).getSubject());
        }
        addDots(list.size());

        if (applicationContext == null)
            return;

        rollViewPager = new RollViewPager(applicationContext, dots, new CarouselClickListener(this, list));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rollViewPager.setimageUrlList(strCarouselPictures, strImageDescriptions);
        rollViewPager.startRoll();
        viewPagerContainer.removeAllViews();
        viewPagerContainer.addView(rollViewPager, lp);
    }

    /*
		  * 请求文章列表
		  */
    final void loadArticles(boolean isRefresh) {

        // Returns without a request while one is in flight, when nobody is signed in, or when no
        // category is known; loading is set only once a request is sent.
        if (loading)
            return;
        AppContext context = (AppContext) getApplicationContext();

        if (context.getActiveUser() == null)
            return;

        HashMap<String, String> params = new HashMap<String, String>();

        if (articleModel == null)
            return;

        params.put("cid", articleModel.getId());

        // A refresh restarts at the first page; otherwise the current pageIndex decides which page
        // comes next.
        if (isRefresh)
            pageIndex = 0;
        // The server page number is one-based: pageIndex 0 asks for "1", and pageIndex 2 asks for
        // "3".
        params.put("page", String.valueOf(pageIndex + 1));

        params.put("pre", String.valueOf(20));

        VolleyNetClient.getClient(context).requestJsonDataNew(ApiUrls.GET_ARTICLE_LIST, params, true, new ArticleListLoadCallback(this));

        loading = true;

    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);

        // Applies only to results from the article screen, which always sends back its extras with
        // the article under "bean".
        if (requestCode == REQUEST_1) {

            if (imageReturnIntent != null) {

                Bundle data = imageReturnIntent.getExtras();
                //更新阅读数目
                Article article = data.getParcelable("bean");

                if (article != null) {
                    // Matches rows by id and copies both counts; the adapter is redrawn once for
                    // each matching row.
                    for (Article a : articles) {
                        if (a.getId().equals(article.getId())) {
                            a.setReadNum(article.getReadNum());
                            a.setSaveNum(article.getSaveNum());
                            articleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.doctor_article_list);

        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_doc_article_listview);

        failedLayout = (RelativeLayout) findViewById(R.id.rl_doc_article_list_failed);
        failedLayout.setVisibility(View.INVISIBLE);
        failedLayout.setOnClickListener(new ShowListClickListener(this));

        Intent i = getIntent();
        Bundle extras;
        // Without extras, finish() only schedules the close: onCreate still runs with articleModel
        // null, so loadArticles returns without a request.
        if (i != null && (extras = i.getExtras()) != null) {

            articleModel = extras.getParcelable("bean");

        } else {
            //fail
            finish();
        }


        headerView = LayoutInflater.from(this).inflate(R.layout.treasure_top_view, null);

        viewPagerContainer = (LinearLayout) headerView.findViewById(R.id.top_viewpager);
        dotsLayout = (LinearLayout) headerView.findViewById(R.id.dots_ll);

        applicationContext = getApplicationContext();


        cacheManager = DiskCacheManager.getInstance(this);

        articles = new ArrayList<Article>();

        AppContext appContext = (AppContext) getApplicationContext();
        activeUser = appContext.getActiveUser();

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new ArticleListRefreshListener(this));
        listView.setOnItemClickListener(new ArticleListItemClickListener(this));

        // The first page is requested by putting the list into its refreshing state, and only when
        // a network is present.
        if ((NetworkUtils.isNetworkConnected(applicationContext))) {

            listView.setRefreshing();

        } else {

            ToastUtils.ToastMessage(applicationContext, getResources().getString(R.string.network_not_connected_tips));

        }


    }

    @Override
    protected void onResume() {

        super.onResume();
        // The title is set again on every resume from the category name.
        initTitleBar();
    }


    //分页处理
    int pageIndex = 0;


    final String className = this.getClass().getSimpleName();


}
