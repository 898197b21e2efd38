/*
 * Shows a ranking list that first fills from the local RankingDao and is then refreshed from the
 * server each time the activity starts, if the network is up. RankingLoadCallback writes the fresh
 * rows to the database and swaps them into RankingAdapter, and onStop cancels the pending request.
 * Tapping a row passes its name and uid to the screen launched with id 9001, again only when
 * connected.
 */
package com.mirelor.rankinglist.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.rankinglist.bean.ModelRanking;
import com.mirelor.rankinglist.bean.RankingApi;
import com.mirelor.rankinglist.provider.RankingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 排名列表主界面
 */
public class RankingMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView rankingList;
    /**
     * Shared with RankingLoadCallback, which replaces its list on a successful load.
     */
    RankingAdapter adapter;
    /**
     * Also used by RankingLoadCallback to store each downloaded ranking.
     */
    RankingDao rankingDatabase;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranklist_main_activity);
        setTitle(getResources().getString(R.string.ranking_list_master));
        // context and rankingDatabase must be set before the adapter is built and before onStart,
        // which uses context for the network check.
        context = this;
        rankingDatabase = RankingDao.getInstance(context);
        /** 从数据库获取数据，并显示到列表中 **/
        ArrayList<ModelRanking> list = rankingDatabase.queryRanking();
        adapter = new RankingAdapter(context, list);
        rankingList = (ListView) findViewById(R.id.ranking_list);
        rankingList.setOnItemClickListener(this);
        rankingList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断网络状态
        if (NetworkUtils.isNetworkConnected(context)) {
            // 跳转到对应界面
            ModelRanking info = (ModelRanking) adapter.getItem(position);
            Bundle b = new Bundle();
            b.putString("name", info.getName());
            b.putString("uid", info.getUid());
            // The bundle keys name and uid are what the launched screen receives.
            ActivityLauncher.getInstance(context).showActivity(9001, b);
        } else {
            // 提示网络未连接
            ToastUtils.ToastMessage(context, getResources().getString(R.string.network_not_connected_tips));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the list.
        if (NetworkUtils.isNetworkConnected(context)) {
            requestRankingList();
        } else {
            ToastUtils.ToastMessage(context, getString(R.string.network_not_connected_tips));
        }
    }

    /**
     * get current rank list
     */
    private void requestRankingList() {
        //create param
        HashMap<String, String> map = new HashMap<String, String>();
        // The timestamp is in whole seconds: 1234567 ms becomes 1234.
        long time = new Date().getTime();
        time = time / 1000;
        String timestamp = String.valueOf(time);
        map.put("time", timestamp);
        map.put("code", "");
        // get ranking list
        VolleyNetClient.getClient(context).requestJsonDataNew(
                RankingApi.RANKING_LIST,
                map,
                true,
                new RankingLoadCallback(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels by the same RankingApi.RANKING_LIST key the request in onStart was made with.
        VolleyNetClient.getClient(context).cancelRequest(RankingApi.RANKING_LIST);
    }

    /**
     * Adapter over a list of ModelRanking rows; setList only replaces the reference, so callers
     * must call notifyDataSetChanged afterwards, as RankingLoadCallback does.
     */
    class RankingAdapter extends BaseAdapter {
        private ArrayList<ModelRanking> list = new ArrayList<ModelRanking>();
        private Context context;
        private LayoutInflater inflater;

        public RankingAdapter(Context context, ArrayList<ModelRanking> list) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // The given list is kept by reference, not copied.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        public ArrayList<ModelRanking> getList() {
            return list;
        }

        public void setList(ArrayList<ModelRanking> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New rows inflate the item layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                // 将布局inflate为view
                convertView = inflater.inflate(R.layout.ranking_list_item_layout, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_name);
                holder.infoView = (TextView) convertView
                        .findViewById(R.id.ranking_list_item_info);
                holder.headImageView = (CircleHeadImageView) convertView.findViewById(R.id.ranking_list_item_image);
                convertView.setTag(holder);
            } else {
                // 取得ViewHolder，它存储了一个列表项中所有子件的引用，方法见ViewHolder类
                // 这样就不用每次都去findView了
                holder = (ViewHolder) convertView.getTag();
            }

            // 从列表中取得要显示数据的Bean对象
            ModelRanking ranking = list.get(position);

            // 往holder中插入数据
            holder.nameView.setText(ranking.getName());
            // The info text is the ranking_reason string followed directly by the ranking's info.
            holder.infoView.setText(getResources().getString(R.string.ranking_reason) + ranking.getInfo());
            // The avatar is loaded from a URL built from the ranking's uid.
            VolleyNetClient.getClient(context).loadImage(holder.headImageView, RankingApi.getBaseHeadUrl(ranking.getUid()));
            return convertView;
        }

        /**
         * Holds the three child views of one row so getView need not look them up again.
         */
        class ViewHolder {
            TextView nameView;
            TextView infoView;
            CircleHeadImageView headImageView;
        }
    }
}
