/*
 * Shows one article in the web view and lets the user add it to favorites or remove it. The
 * article comes from the "bean" extra, or from the local table by the "did" extra, and the screen
 * closes at once if neither gives one. onCreate fills the header and footer, hooks a scroll
 * handler that hides and shows the toolbar, loads the article URL and posts a task that counts the
 * read. A favorite tap needs a network and a non-temporary user before the request is sent.
 */
package com.mirelor.study.act;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.main.WebBaseActivity;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.data.RecommandDao;
import com.mirelor.treasure.main.TreasureApiUrls;

import java.util.HashMap;

/**
 * 文章详情: the article given as "bean", or by "did" from the local article table, shown in the
 * web view. Opening it counts a read; the star icon adds or removes it from the favorites.
 */
public class StudyArticalDetailActivity extends WebBaseActivity {
    AppContext appContext;
    RecommandBean bean;
    RecommandDao studyBeanManager;
    Bundle extras;
    /** Total scroll distance, and whether the toolbar is shown (see WebViewScrollHandler). */
    int scrollPosition = 0;
    boolean autoLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplicationContext();
        studyBeanManager = RecommandDao.getInstance(this);
        // Falls back to an empty Bundle so the lookups below return null instead of throwing when
        // no extras were passed.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        bean = extras.getParcelable("bean");
        // The parcelled bean is preferred; the local table is only queried when none was passed.
        if (bean == null) {
            bean = studyBeanManager.getBeanById(extras.getString("did"));
        }
        if (bean == null) {
            // Return right after finish so no view is filled from a null bean.
            finish();
            return;
        }
        setTitle(R.string.artical);
        titleView.setText(bean.getSubject());
        dateView.setText(bean.getDate());
        showTopLayout();
        showBottomLayout();
        // The favorite count is formatted into the favorite string.
        favoriteCountView.setText(getString(R.string.favorite, bean.getSave()));
        updateFavoriteIcon(bean);
        webView.setScrollListener(new WebViewScrollHandler(this));
        // The article's did is put into the detail URL pattern.
        webView.loadUrl(String.format(TreasureApiUrls.ARTICAL_DETAIL_URL, bean.getDid()));
        // Posted so the read is counted after onCreate returns, not while the screen is being set
        // up.
        handler.post(new ReadCountRunnable(this));
    }

    /**
     * Both the icon glyph and its color follow isSave: the filled star in yellow when saved, the
     * outline in grey when not.
     */
    void updateFavoriteIcon(RecommandBean recommandBean) {
        favoriteIcon.setText(recommandBean.isSave() ? R.string.icon_string_shoucangxuanding : R.string.icon_string_shoucang);
        favoriteIcon.setTextColor(getResources().getColor(recommandBean.isSave() ? R.color.RGB_F6BB42 : R.color.RGB_929292));
    }

    void hideToolbar() {
        animateTopRootOut();
    }

    void showToolbar() {
        animateTopRootIn();
    }

    @Override
    protected void bottomClick(View view) {
        if (view == backIcon) {
            finish();
        } else if (view == favoriteIcon) {
            // Checks run in order: no network shows a toast, a temporary user gets the login
            // dialog, and only then is the request sent.
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.ToastMessage(this, getString(R.string.invitefriends_computer_exception));
            } else if (appContext.getActiveUser().isTemp()) {
                NetworkUtils.showLoginDialog(this, getString(R.string.user_favorite_context));
            } else {
                // status 1 adds the article, 0 removes it; FavoriteResponseHandler flips the flag.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("aid", bean.getDid());
                params.put("status", bean.isSave() ? "0" : "1");
                VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.ARTICAL_FAVORITE, params, true,
                        new FavoriteResponseHandler(this, appContext));
            }
        }
    }
}
