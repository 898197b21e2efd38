/*
 * Loads a paged question list from the server, either one of the fixed list kinds chosen by the
 * "type" argument or a search when a "keyword" argument is given. It shows cached results first
 * and loads page one on start. Pull-down reloads from page one, pull-up fetches the next page, and
 * the loading flag keeps one request in flight; replies go to QuestionListLoadCallback. A receiver
 * registered in onCreate and removed in onDestroy reloads the matching lists on REFRESH_ACTION
 * broadcasts, and onActivityResult swaps an edited item back into the adapter.
 */
package com.mirelor.askdoctor.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.adapter.QuestionListAdapter;
import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.askdoctor.main.bean.QuestionListResult;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListFragment extends DNUFragmentBase{
    public interface TabSwitchListener{
        void showMainHead(long time);   //显示主tab
        void showAskTab(long time); //显示提问tab
        void showCommTab(long time); //显示评论的
    }

    final String simpleClassName = this.getClass().getSimpleName();

    /**
     * Broadcast action and extra this fragment listens for; the extra carries FROM_ASK,
     * FROM_DETAIL or FROM_DEL_MY and decides which list types reload.
     */
    public static final String REFRESH_ACTION = "com.mirelor.after.question";
    public static final String REFRESH_ACTION_FROM = "refresh_action_from";
    public static final int FROM_ASK = 1; //提问界面进入
    public static final int FROM_DETAIL = 2; //问题详情界面进入
    public static final int FROM_DEL_MY = 3; //删除自己评论界面进入

    /**
     * Indexed by type to get the request's class value; onCreate resets any type of 4 or more to 0
     * so the lookup stays in range.
     */
    private static final String[] sRequestParam = {"4", "2", "3", "4"};
    private static final int COUNT_PER_PAGE = 20;
    /**
     * Type values that switch the adapter into MyQuestion and MyComment modes; type 0 builds the
     * adapter with its boolean flag set.
     */
    public static final int MY_INDEX = 1;
    public static final int MY_COMMENT_INDEX = 2;
    //controls
    int type; //哪一个列表
    private String keyword;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    TextView emptyTipView;
    boolean dataLoaded;
    /**
     * Set right after a request is sent and checked first in loadQuestions, so pulls, broadcasts
     * and onStart cannot start a second request while one is pending.
     */
    boolean loading = false;

    QuestionListAdapter adapter;
    Gson gson = new Gson();

    //控制当前查看的页数
    int pageIndex = 0;

    /**
     * loadQuestions posts message 0 when there is no network, so a pull the user started still
     * ends.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://netfailed
                    // Message 0 ends the refresh indicator and shows the list, unless another
                    // request has started since.
                    if (!loading){
                        listView.onRefreshComplete();
                        progressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Item the user opened, set through setmCurrentItem; onActivityResult finds it in the adapter
     * and replaces it with the edited copy.
     */
    QuestionListItem selectedItem;

    public void setmCurrentItem(QuestionListItem mCurrentItem) {
        this.selectedItem = mCurrentItem;
    }

    QuestionListFragment.TabSwitchListener tabListener;
    DiskCacheManager cacheFile;

    public void setCacheFile(DiskCacheManager cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setShowRedPointLisenter(QuestionListFragment.TabSwitchListener listener) {
        this.tabListener = listener;
    }

    /**
     * Builds the signed request: ctime is the current Unix time in seconds; cdata holds per = 20,
     * page = pageIndex + 1, and either class from sRequestParam or the keyword; csign is MD5 of
     * MD5(ctime + cdata + token) followed by a fixed suffix. A refresh first resets pageIndex, so
     * it always asks for page 1; with pageIndex 2, a load-more asks for page 3.
     */
    final void loadQuestions(boolean isRefresh){
        if (loading)return;

        //如果网络未连接, 提示并返回
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // Ends any running pull-to-refresh indicator through the handler, even though no
            // request is made.
            handler.sendEmptyMessage(0);
            ToastUtils.ToastMessage(getActivity(), getResources().getString(R.string.network_not_connected_tips));
            return;
        }

        appContext = (AppContext)getActivity().getApplicationContext();
        User user = appContext.getActiveUser();
        if (user == null)return;

        emptyTipView.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000l);
        String token = user.getAccessToken();
        params.put("ctime", currentTime);   //现在时间戳
        params.put("token", token);
        JSONObject json = new JSONObject();
        String requestUrl = null ;
        try {
            json.put("per", COUNT_PER_PAGE+""); //每页获取的数量
            if (isRefresh){
                pageIndex = 0;   //刷新页码
            }
            json.put("page", (pageIndex + 1) + "");
            if (TextUtils.isEmpty(keyword)) {
                json.put("class", sRequestParam[type]);   //请求的类型
                requestUrl = ApiRequest.QUESTION_LIST;
            } else {
                json.put("keyword", keyword);
                requestUrl = ApiRequest.QUESTION_SEARCH;
            }
        } catch (JSONException e) {
            // The exception is only logged; the request below still goes out with whatever was put
            // before the failure.
            Logger.printThrowable(e);
        }
        params.put("cdata", json.toString());    //请求参数
        params.put("csign", StringUtils.MD5(StringUtils.MD5(currentTime + json.toString() + token) + "YOUR_SIGN_SALT"));
        VolleyNetClient.getClient(appContext).requestJsonData(requestUrl, params, new QuestionListLoadCallback(this, isRefresh));
        loading = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10003 returns the edited item as "curItem". The adapter list is copied, the
        // selected item's slot (found by indexOf, so by equals) is overwritten, and the copy is
        // handed back to the adapter. If the selected item is no longer in the list, nothing
        // changes.
        if (requestCode == 10003){
            if (resultCode == Activity.RESULT_OK && data != null){
                Bundle bundle = data.getExtras();
                if (bundle != null && selectedItem != null){
                    ArrayList<QuestionListItem> tmpList = new ArrayList<QuestionListItem>(adapter.getDatas());
                    QuestionListItem item = (QuestionListItem) bundle.get("curItem");
                    int index;
                    if ((index = tmpList.indexOf(selectedItem)) != -1){
                        tmpList.remove(index);
                        tmpList.add(index, item);
                        adapter.addItems(tmpList, true);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be set, as Fragment.instantiate does in QuestionSearchActivity; a
        // missing "type" reads as 0.
        type  = bundle.getInt("type");
        keyword  = bundle.getString("keyword");

        if (type >= sRequestParam.length)
            type = 0;
        refreshReceiver = new RefreshReceiver();
        // Registered on the host activity here and unregistered in onDestroy, so the two calls
        // must stay paired.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       //获取 view
        View view = inflater.inflate(R.layout.ask_doctor_list, null);
        // 获取 自定义 PullToRefreshListView
        progressBar = (ProgressBar)view.findViewById(R.id.loading_progress);
        emptyTipView = (TextView) view.findViewById(R.id.tv_nodata_tip);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        //设置模式为 上拉刷新和下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新时间监听器
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                loadQuestions(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //加载更多
                loadQuestions(false);
            }

        });
        //设置滚动监听器
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        // The adapter field outlives the view, so when the view is rebuilt the existing rows show
        // at once; only a fresh adapter shows the refreshing indicator.
        if (adapter != null){
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            adapter = new QuestionListAdapter(getActivity(), this,  type == 0);
            if (type == MY_INDEX) {
                adapter.setMode(QuestionListAdapter.Mode.MyQuestion);
            }else if (type == MY_COMMENT_INDEX) {
                adapter.setMode(QuestionListAdapter.Mode.MyComment);
            }
            listView.setRefreshing(true);
        }

        //如果缓存不为空，直接解析缓存文件
        if (cacheFile != null && type != FROM_DEL_MY) {
            // The cached list for this type is parsed and shown before the network reply arrives;
            // the search type (FROM_DEL_MY, 3) skips the cache, and parse failures are only
            // logged.
            String jsonString = cacheFile.readCacheString(CacheType.getCacheTypeById(type));
            try {
                JSONObject o = new JSONObject(jsonString);
                QuestionListResult result = gson.fromJson(o.toString(), QuestionListResult.class);
                adapter.addItems(result.getList(), true);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        listView.setAdapter(adapter);
        if (!TextUtils.isEmpty(keyword))
            adapter.setSearchResult(keyword);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads page 1 until dataLoaded is set, so an unloaded list retries whenever
        // the fragment starts again.
        if (!dataLoaded){
            loadQuestions(true);
        }
    }
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && REFRESH_ACTION.equals(intent.getAction())){
                // FROM_DETAIL reloads types 1 and 2, and FROM_DEL_MY reloads type 0. FROM_ASK
                // reloads from page 1 only when isChange is true; otherwise it fetches the next
                // page. Other values do nothing.
                switch (intent.getIntExtra(REFRESH_ACTION_FROM, 0)){
                    case FROM_DETAIL:
                        if (type == 2 || type == 1)
                            loadQuestions(true);
                        break;
                    case FROM_DEL_MY:
                        if (type == 0)
                            loadQuestions(true);
                        break;
                    case FROM_ASK: // 提问界面刷新
                        loadQuestions(intent.getBooleanExtra("isChange", false));
                        break;
                }
            }
        }
    }
    private RefreshReceiver refreshReceiver;
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
    AppContext appContext;
}
