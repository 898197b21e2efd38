/*
 * Shows one list chosen by the "from" argument: insulin or oral-drug entries read from the local
 * StorageDao, or favorite articles, drugs or foods fetched page by page from the server. onCreate
 * picks the bean list and adapter, onCreateView builds the views and loads data, and pull gestures
 * call requestPage, which falls back to the disk cache when offline. requestList signs each
 * request and passes a SimpleListLoadCallback to VolleyNetClient. refreshEmptyState pushes the
 * current list into the adapter and toggles the empty view. ListRefreshHandler stops the refresh
 * animation through the shared handler field.
 */
package com.mirelor.study.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.adapter.StorageAdapter;
import com.mirelor.study.act.StudyArticalDetailActivity;
import com.mirelor.study.act.StudyDetailActivity;
import com.mirelor.study.bean.FavoriteBean;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleListFragment extends Fragment implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener2 {
    /**
     * Package-private so ListRefreshHandler can call onRefreshComplete on it.
     */
    PullToRefreshListView listView;
    /**
     * Created only when fromType is not from_favorite_artical, while articalBeans and
     * articalAdapter are created only when it is, so the other pair stays null and code must check
     * fromType first.
     */
    ArrayList<StorageBean> storageBeans;
    ArrayList<RecommandBean> articalBeans;

    Activity activity;
    private String fromType;
    private String category;
    private StorageAdapter<StorageBean> storageAdapter;
    private StorageAdapter<RecommandBean> articalAdapter;
    private LinearLayout emptyView;
    private static final int FOOD_DRUGS_DETAIL=222;
    /**
     * Any message sent here, whatever its what value, only ends the list's refresh animation; the
     * offline paths send one so the pull indicator stops.
     */
    Handler handler = new ListRefreshHandler(this);
    private static final int ARTICAL_DETAIL=111;
    DiskCacheManager cacheUtil;

    /**
     * Set once a request is sent; while it is true, requestList returns without sending another.
     */
    boolean loading = false;
    private static final int PAGERNUM = 20;
    /**
     * Page number written into cdata; requestList resets it to 1 whenever its flag is false.
     */
    int page =1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =getActivity();
        Bundle bundle = getArguments();
        // With no arguments the fragment acts as the insulin list, which loads from the local
        // database and has pulling disabled.
        if (bundle!=null){
            fromType = bundle.getString("from");
        }else {
            fromType ="from_insulin";
        }
        cacheUtil = DiskCacheManager.getInstance(activity);
        // Only one bean list and adapter pair is allocated, chosen by fromType.
        if (fromType.equals("from_favorite_artical")){
            articalBeans = new ArrayList<RecommandBean>();
            articalAdapter = new StorageAdapter<RecommandBean>(activity,articalBeans,fromType);
        }else {
            storageBeans = new ArrayList<StorageBean>();
            storageAdapter = new StorageAdapter<StorageBean>(activity,storageBeans,fromType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before loadLocalBeans runs, because the network path can reach
        // loadLocal and refreshEmptyState, which use emptyView and the adapters.
        View convertView = inflater.inflate(R.layout.simplelist_layout,null);
        initViews(convertView);
        loadLocalBeans();
        return convertView;
    }

    /**
     * Picks the URL and category id from fromType and forwards pullingUp as requestList's
     * isInitRequest flag, so pull-up (true) keeps page and pull-down (false) resets it to 1.
     * Offline, it shows cached favorites, stops the refresh animation and shows a toast. Any other
     * fromType sends nothing.
     */
    private void requestPage( boolean pullingUp){
        if (!NetworkUtils.isNetworkConnected(activity)) {
            loadLocal();
            handler.sendEmptyMessage(0);
            ToastUtils.showToast(activity,getResources().getString(R.string.network_not_connected),ToastUtils.DNUSHORT);
            return;
        }
        String url;
        int cat_id;
        if (fromType.equals("from_favorite_artical")){
            //我收藏的文章
            url = TreasureApiUrls.ARTICAL_FAVORITE_LIST;
            // The article request sends no category; -1 only fills the parameter and is never
            // written to cdata, because the URL differs from the food/drug one.
            cat_id = -1;
        }else if (fromType.equals("from_favorite_drug")){
            url = TreasureApiUrls.FOOD_DRUGS_FAVORITE_LIST;
            // Drugs and foods share one favorite-list URL and are told apart by cat_id: 3 here, 1
            // for food.
            cat_id = 3;
        }else if (fromType.equals("from_favorite_food")){
            url = TreasureApiUrls.FOOD_DRUGS_FAVORITE_LIST;
            cat_id = 1;
        }else {
            return;
        }
        requestList(pullingUp,url,cat_id);
    }

    /**
     * Builds the parameter map ctime, token, cdata and csign, then posts it with VolleyNetClient
     * and sets loading. Returns with nothing sent if loading is already set, the network is down
     * or no user is active.
     */
    private void requestList(final boolean isInitRequest, String url, int cat_id) {
        if (loading) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            handler.sendEmptyMessage(0);
            com.mirelor.common.utils.ToastUtils.ToastMessage(activity,activity.getString(R.string.invitefriends_computer_exception));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        AppContext appContext = (AppContext)activity.getApplicationContext();
        User user = appContext.getActiveUser();
        if (user == null){
            return;
        }
        // ctime is Unix time in seconds; the same string goes into params and into the signed
        // text, so both must use this one value.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String accessToken = user.getAccessToken();
        params.put("ctime", ctime);
        params.put("token", accessToken);

        JSONObject cdata = new JSONObject();
        try {
            // A false flag (first load or pull-down) restarts at page 1; true leaves page
            // unchanged.
            if (!isInitRequest) {
                page = 1;
            }
            cdata.put("page", page);
            // Only the food/drug list request carries cat_id along with the page size.
            if (url.equals(TreasureApiUrls.FOOD_DRUGS_FAVORITE_LIST)) {
                cdata.put("cat_id", cat_id);
                cdata.put("per", PAGERNUM);
            }else {
                cdata.put("pre", PAGERNUM);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata", cdata.toString());

        // The signed text is ctime, then the exact cdata string, then the token, so cdata must not
        // change after this point. Example: ctime "100", cdata {"page":1} and token "t" give
        // 100{"page":1}t.
        String sign = ctime + cdata.toString() + accessToken;
        // csign is the MD5 of the MD5 of sign joined with a fixed salt string.
        String csign = StringUtils.MD5(StringUtils.MD5(sign)+ "YOUR_SIGN_SALT"); //另加盐值进行二次加密


        params.put("csign", csign);
        // The callback receives this fragment together with url, cat_id and the flag.
        VolleyNetClient.getClient(appContext).requestJsonData(url, params, new SimpleListLoadCallback(this,url
                ,cat_id,isInitRequest));
        // From here further requestList calls return early until the flag is cleared.
        loading = true;

    }


    @Override
    public void onResume() {
            super.onResume();
    }

    /**
     * 初始化view
     * @param view
     */
    private void initViews(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.ll_none_content);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_collect);
        listView.setOnItemClickListener(this);
        // Only the three server-backed favorite lists get refresh callbacks; the local database
        // lists have pulling turned off.
        if (fromType.equals("from_favorite_artical")
                ||fromType.equals("from_favorite_food")
                ||fromType.equals("from_favorite_drug")){
            listView.setOnRefreshListener(this);
        }else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        PullToRefreshListView temp=listView;
        StorageAdapter adapter;
        // Uses the article adapter for from_favorite_artical and the storage adapter for every
        // other type, matching the pair built in onCreate.
        if (fromType.equals("from_favorite_artical")){
            adapter = articalAdapter;
        }else {
            adapter = storageAdapter;
        }
        temp.setAdapter(adapter);
    }

    //获取数据
    private void loadLocalBeans(){
        StorageDao storageDao = StorageDao.getInstance(activity);
        if ("from_insulin".equals(fromType)){
            category = "胰岛素";
            // storageBeans is replaced by the DAO's list, so later edits such as those in
            // onActivityResult work on this new object.
            storageBeans = storageDao.getBeansByClass(category);
            storageAdapter.setmListAndFrom(storageBeans,fromType);
        }else if ("from_oral_drugs".equals(fromType)){
            category = "口服药";
            storageBeans = storageDao.getBeansByClass(category);
            storageAdapter.setmListAndFrom(storageBeans,fromType);
        }else {
            requestPage(false);
            return;
        }
    }
    
    /**
     * 刷新适配器调用
     */
    final void refreshEmptyState() {
        StorageAdapter adapter ;
        ArrayList beans;
        String from;
        if (fromType.equals("from_favorite_artical")){
            if (articalBeans.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            adapter = articalAdapter;
            beans = articalBeans;
            from = "from_favorite_artical";
        }else {
            if ((storageBeans.size() == 0) && ("from_favorite_food".equals(fromType)||"from_favorite_drug".equals(fromType))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            adapter = storageAdapter;
            beans = storageBeans;
            from = fromType;
        }
        // Passes the field's current list object, which loadLocal may have just replaced with a
        // new one.
        adapter.setmListAndFrom(beans,from);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetworkUtils.isDoubleClick())
            return;
        if (fromType.equals("from_favorite_artical")){
            //弹出详情页面
            Bundle bundle = new Bundle();
            // The item is looked up by the row id cast to int, not by position.
            RecommandBean recommandBean = (RecommandBean) articalAdapter.getItem((int)id);
            bundle.putParcelable("bean" , recommandBean);
            Intent intent = new Intent(getActivity() , StudyArticalDetailActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent,ARTICAL_DETAIL);
            return;
        }

        // Analytics events are logged only for the two local database lists.
        if (fromType.equals("from_insulin")) {//胰岛素
            MobclickAgent.onEvent(activity, "c132");
        } else if (fromType.equals("from_oral_drugs")) { //口服药
            MobclickAgent.onEvent(activity,"c133");
        }
        // The tapped bean's did is the only data passed to the detail screen.
        StorageBean localBean = storageAdapter.getmList().get((int)id);

        Bundle bundle = new Bundle();
        bundle.putInt("did" , localBean.getDid());
        Intent intent = new Intent(getActivity() , StudyDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,FOOD_DRUGS_DETAIL);
    }


    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase basePullToRefreshBase) {
        // Pull-down passes false, so the request restarts at page 1.
        requestPage(false);
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase basePullToRefreshBase) {
        // Pull-up passes true, so page keeps its current value.
        requestPage(true);
    }

    /** 加载本地缓存 */
    public void loadLocal() {
        if (fromType.equals("from_favorite_artical")){
            String readCacheString = cacheUtil.readCacheString(CacheType.StudyFavoriteArticals);
            ArrayList<RecommandBean> recommandBeans = RecommandBean.fromJSONArray(readCacheString);
            // A new list object replaces articalBeans; refreshEmptyState below hands it to the
            // adapter.
            articalBeans = recommandBeans;
        }else if (fromType.equals("from_favorite_drug")){
            // Cleared in place before refilling, so entries from an earlier load do not pile up.
            storageBeans.clear();
            String favoriteDrugs = cacheUtil.readCacheString(CacheType.StudyFavoriteDrugs);
            ArrayList<FavoriteBean> favoriteBeans = FavoriteBean.fromJSONArray(favoriteDrugs);
            for (FavoriteBean bean :favoriteBeans){
                StorageBean localBean = StorageDao.getInstance(getActivity()).queryStorageBeanBySDid(bean.getDid());
                storageBeans.add(localBean);
            }
        }else if (fromType.equals("from_favorite_food")){
            storageBeans.clear();
            String favoriteDrugs = cacheUtil.readCacheString(CacheType.StudyFavoriteFood);
            ArrayList<FavoriteBean> favoriteBeans = FavoriteBean.fromJSONArray(favoriteDrugs);
            for (FavoriteBean bean :favoriteBeans){
                StorageBean localBean = StorageDao.getInstance(getActivity()).getBeanById(bean.getDid());
                storageBeans.add(localBean);
            }
        }
        // Runs for every type, updating the empty view and adapter.
        refreshEmptyState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = this.getActivity();
        if (resultCode == activity.RESULT_OK && requestCode == ARTICAL_DETAIL){
            //文章详情返回
            if(null != data){
                Bundle mBundle = data.getExtras();
                if(null != mBundle){
                    int articalDid = mBundle.getInt("did");
                    if (articalDid != 0){
                        //取消收藏文章
                        for (int i=0;i<articalBeans.size();i++){
                            // Article dids are strings, so the int is turned into text first; did
                            // 42 matches "42".
                            if (articalBeans.get(i).getDid().equals(articalDid +"")){
                                // Only the first match is removed, and the method returns at once
                                // instead of looping over the shortened list.
                                articalBeans.remove(i);
                                articalAdapter.setmListAndFrom(articalBeans,"from_artical_detail");
                                return;
                            }
                        }
                    }
                }
            }
        }else if (resultCode == activity.RESULT_OK && requestCode == FOOD_DRUGS_DETAIL){
            //药品食物详情返回
            if(null != data){
                Bundle mBundle = data.getExtras();
                if(null != mBundle){
                    int Did = mBundle.getInt("did");
                    if (Did != 0){
                        //取消收藏食品药品
                        for (int i=0;i<storageBeans.size();i++){
                            // Storage bean dids are ints and compared directly.
                            if (storageBeans.get(i).getDid() == Did){
                                storageBeans.remove(i);
                                storageAdapter.setmListAndFrom(storageBeans,fromType);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

}
