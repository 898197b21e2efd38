/*
 * Shows the active user's saved knowledge items in a pull-to-refresh list. On create it first
 * fills the list from the disk cache, then triggers a refresh. requestFavorites sends a paged
 * request, and SaveInfoCallback handles the reply, writing back into this activity's
 * package-visible fields (page, loading, firstLoadDone, adapter, views). The loading flag stops a
 * second request until the callback clears it. updateChange keeps the list in step when an item's
 * saved state changes elsewhere.
 */
package com.mirelor.doctor.information;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfoSaveActivity extends BaseActivity {

    RelativeLayout progressLayout;
    PullToRefreshListView listView;
    TextView emptyView;
    TreasureAdapter adapter;
    User activeUser;
    DiskCacheManager cacheManager;
    /**
     * Unused in the shown code.
     */
    private final String collectTag = "Collect";

    /**
     * Set once a request is sent and cleared by SaveInfoCallback on success or error. While it is
     * set, new requests and updateChange calls are ignored.
     */
    boolean loading = false;
    boolean firstLoadDone = false;
    /**
     * Count of pages already loaded, advanced by SaveInfoCallback on each non-null response. The
     * request asks for page + 1, so the server's page numbers start at 1.
     */
    int page = 0;
    /**
     * hasNew restarts from the first page. For example, after two loads page is 2 and a plain call
     * asks for page 3, while hasNew sets page to 0 and asks for page 1. Nothing is sent if a
     * request is in flight or no user is active.
     */
    final void requestFavorites(boolean hasNew) {
        if (loading) {
            return;
        }
        User user = activeUser;
        if (user == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", String.valueOf(1));
        params.put("per", String.valueOf(100));

        if (hasNew) {
            this.page = 0;
        }

        params.put("page", String.valueOf(page + 1));
        VolleyNetClient.getClient(this).requestJsonDataNew(TreasureApiUrls.favorKnowledge, params, true, new SaveInfoCallback(this));

        // Set only after the request is queued. A return above leaves it false, so a later call
        // can still go through.
        loading = true;
    }


    private ImageView progressImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_treasure_collect);
        setTitle(getResources().getString(R.string.treasure_collect));

        progressLayout = (RelativeLayout)findViewById(R.id.treasure_collect_progress_layout_id);
        progressImage = (ImageView)findViewById(R.id.treasure_collect_progress_image_id);
        progressImage.setImageResource(R.drawable.loading);
        AnimationDrawable animationDrawable = (AnimationDrawable)progressImage.getDrawable();
        // The loading drawable is an AnimationDrawable and is only shown animating once start is
        // called.
        animationDrawable.start();

        cacheManager = DiskCacheManager.getInstance(this);

        activeUser = ((AppContext)getApplicationContext()).getActiveUser();

        listView = (PullToRefreshListView)findViewById(R.id.treasure_collect_listview);
        listView.setOnRefreshListener(new FavoriteRefreshListener(this));

        //init adapter
        if (adapter == null) {
            adapter = new TreasureAdapter(this, false, null);

            // load local data
            String cached = cacheManager.readCacheString(CacheType.TreasureFav, activeUser.getSn());
            try {
                TreasureContent tc = TreasureContent.fromObject(new JSONObject(cached));
                adapter.setTreasureContent(tc);
                listView.setAdapter(adapter);
                progressLayout.setVisibility(View.GONE);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

            // check network
            if (NetworkUtils.isNetworkConnected(this)) {
                // setRefreshing(true) puts the list into its refreshing state so the refresh
                // listener can fetch from the server. It is called again below even when offline.
                listView.setRefreshing(true);
                listView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

            } else {
                ToastUtils.ToastMessage(this, getResources().getString(R.string.network_not_connected_tips));
            }

            listView.setRefreshing(true);

        }

        listView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SaveInfoItemClickListener(this));
        emptyView = (TextView)findViewById(R.id.treasure_collect_none);
    }

    /**
     * Updates the list when the saved state of a treasure item changes.
     * @param changeBean changed treasure bean
     */
    public void updateChange(TreasureBean changeBean) {

        //正在加载，拒绝操作。
        if (loading) {
            return;
        }

        if (adapter == null) {
            return;
        }

        ArrayList<TreasureBean> data = adapter.getList();
        if (data == null) {return;}

        //get index of treasure whoes id is old.
        int oldExist = -1;
        // With no break, oldExist ends as the index of the last row whose id matches.
        for (int i=0; i<data.size(); i++) {
            TreasureBean bean = data.get(i);
            if (bean.getId().equals(changeBean.getId())) {
                oldExist = i;
            }
        }

        // A saved item moves to the top. For example, [A, B, C] with B saved becomes [B, A, C]. An
        // unsaved match is removed. An unknown id is inserted at the top only if it is saved.
        if (oldExist >= 0) {
            if (!changeBean.isSave()) {
                adapter.getList().remove(changeBean);
            } else {
                adapter.getList().remove(oldExist);
                adapter.getList().add(0, changeBean);
            }
            adapter.notifyDataSetChanged();

        } else {
            if (changeBean.isSave()) {
                adapter.getList().add(0, changeBean);
                adapter.notifyDataSetChanged();
            }
        }

        // The empty view replaces the list whenever no rows remain, including after removing the
        // last item.
        if (adapter.getList().size() == 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }

    }

}
