/*
 * Shows one library item read from the local StorageDao by the "did" extra and builds its text
 * from calories, abstract, effect and tips. For a signed-in, non-temporary user it also asks the
 * server for the favorite list of the item's category while a loading dialog shows; the handler
 * closes that dialog when message 0 arrives. setFavorite sends the add or remove request for this
 * item, and a tap on the tips link requests the article whose id is the item's tipsurl. The
 * replies go to FavoriteStatusHandler, FavoriteToggleHandler and DetailResponseHandler.
 */
package com.mirelor.study.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

/**
 * 食物/药物详情: the library item "did" from the local storage table, with favorite and share icons
 * in the title bar. Its tips link opens the related article (id in tipsurl).
 */
public class StudyDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    AppContext appContext;
    StorageBean storageBean;
    RecommandBean recommandBean;
    Bundle extras;
    /**
     * One dialog per activity: it is shown in onCreate and closed only through the handler.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    /** Message 0 closes the loading dialog. */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The isShowing check makes a repeated message 0, or one sent when no dialog was
            // shown, do nothing.
            if (msg.what == 0 && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_detail_activity);
        context = this;
        appContext = (AppContext) getApplicationContext();
        // An intent without extras gets an empty bundle, so getInt("did") yields 0 instead of
        // throwing.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        storageBean = StorageDao.getInstance(this).getBeanById(extras.getInt("did"));
        // If no row has this id, for example did 0 from missing extras, the screen closes before
        // any view is filled.
        if (storageBean == null) {
            finish();
            return;
        }
        setTitle(storageBean.getName());
        setRightIcon(R.string.icon_string_wodeshoucang, new FavoriteClickListener(this), true);
        setRightIcon(R.string.icon_string_share, new ShareClickListener(this), false);

        VolleyNetClient.getClient(this).loadImage((ImageView) findViewById(R.id.iv_pic), storageBean.getImageurl(),
                R.drawable.default_food, R.drawable.default_food);
        ((TextView) findViewById(R.id.tv_title)).setText(storageBean.getName());
        StringBuilder content = new StringBuilder();
        // The calories line is formatted only when calories is non-null; otherwise that slot stays
        // null and is skipped below.
        for (String part : new String[] {storageBean.getCalories() == null ? null : getString(R.string.study_detail_calories, storageBean.getCalories(), storageBean.getUnit()),
                storageBean.getAbstractInfo(), storageBean.getEffect(), storageBean.getTips()}) {
            // Null or empty parts are left out, and each kept part ends in a newline, so abstract
            // "A" and tips "T" with no calories or effect give "A\nT\n".
            if (!TextUtils.isEmpty(part)) {
                content.append(part).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_result_content)).setText(content);
        TextView tipsLink = (TextView) findViewById(R.id.tv_recommand);
        // The link is hidden when tipsurl is empty, so onClick only runs for items that have a
        // tipsurl.
        tipsLink.setVisibility(TextUtils.isEmpty(storageBean.getTipsurl()) ? View.GONE : View.VISIBLE);
        tipsLink.setOnClickListener(this);

        // Guests and temporary users get no favorite state and never see the loading dialog.
        if (appContext.getActiveUser() != null && !appContext.getActiveUser().isTemp()) {
            loadingDialog.show(this, getString(R.string.dialog_loading));
            HashMap<String, String> params = new HashMap<String, String>();
            // The request names only the category (the item's type), not the item's did.
            params.put("cat_id", String.valueOf(storageBean.getType()));
            VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.FOOD_DRUGS_FAVORITE_LIST, params, true,
                    new FavoriteStatusHandler(this));
        }
    }

    /** Adds (1) or removes (0) the item from the user's favorites. */
    void setFavorite(int favorite) {
        // The item is named by its category plus its did, and the same favorite value is handed to
        // FavoriteToggleHandler along with the request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cat_id", String.valueOf(storageBean.getType()));
        params.put("child_id", String.valueOf(storageBean.getDid()));
        params.put("status", String.valueOf(favorite));
        VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.FOOD_DRUGS_FAVORITE, params, true,
                new FavoriteToggleHandler(this, favorite, appContext));
    }

    @Override
    public void onClick(View v) {
        // The tips link is the only view wired to this listener, so each click asks for the tips
        // article, with tipsurl sent as the article id "aid".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", storageBean.getTipsurl());
        VolleyNetClient.getClient(this).requestJsonDataNew(UserApiUrls.ARTICLE_DETAILS, params, true,
                new DetailResponseHandler(this, appContext));
    }
}
