/*
 * Shows the signed-in doctor's patient consultations in a pull-to-refresh list that pages from a
 * server endpoint. onCreateView binds the views and builds the adapter. Every onResume checks that
 * the doctor is confirmed, shows the cached first page and, when online, puts the list into its
 * refreshing state. Pulling down reloads page 1 and pulling up fetches the next page;
 * ConsultationLoadCallback applies the results and ConnectionQualityListener aborts a refresh on a
 * poor link. Those helpers read and write the package-private fields context, listView,
 * progressLayout, consultations, loading, user and cache directly.
 */
package com.mirelor.doctor.message.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.message.adapter.PatientConsultationAdapter;
import com.mirelor.doctor.message.bean.PatientConsultationBean;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.user.db.bean.User;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own item click listener and two-way refresh listener. onCreateView registers it for
 * both only when an activity is present.
 */
public class PatientConsultationFragment extends DNUFragmentBase implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {

    // logcat tag
    private final String tag = "PatientConsultationFragment";
    // context
    Context context;
    // consultation list view
    PullToRefreshListView listView;
    // loading layout
    RelativeLayout progressLayout;
    private ImageView progressImage;
    // container data
    ArrayList<PatientConsultationBean> consultations;
    // adapter
    private PatientConsultationAdapter adapter;
    // account db control
    private AccountResolver authInfoDb;
    // doctor authentication info bean
    private DoctorAuthenticationInfoBean authInfo;
    // app context
    private AppContext appContext;
    // user
    User user;
    // cache manager
    DiskCacheManager cache;
    // activity
    private DoctorMainActivity mainActivity;

    // loading data status
    boolean loading = false;
    // page index
    private int page = 0;
    /**
     * Sent as the per parameter and also part of the signed string in loadData.
     */
    private final int pageSize = 10;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    // The message fragment index
    public static final int MESSAGE_FRAGMENT_INDEX = 0;

    /**
     * 检查认证并加载缓存数据
     */
    private void loadCachedConsultations() {
        // 未认证的医生禁止查看
        if (!isDoctorConfirmed()){
            // Unconfirmed doctors see only the placeholder: the cache is not read and no load
            // starts.
            showUnauthorized();
            return;
        }
        // get cache data
        // data is null, prompt no data
        String result = cache.readCacheString(user.getSn());
        // Replaced on every resume. A missing or empty cache gives an empty list, which showList
        // turns into the placeholder. The load callback clears and appends to this list, so the
        // list must exist before any load.
        this.consultations = result==null || TextUtils.isEmpty(result)?
                new ArrayList<PatientConsultationBean>():PatientConsultationBean.fromJSONArray(result);

        showList(consultations);

        // progress layout was hidden
        progressLayout.setVisibility(View.GONE);
        // The list enters its refreshing state only when connected; offline, only the cached data
        // and a toast are shown.
        if (NetworkUtils.isNetworkConnected(context)) {
            listView.setRefreshing(true);
            progressLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.ToastMessage(context, getResources().getString(R.string.network_not_connected_tips));
        }
    }

    /**
     * 绑定UI控件
     * @param v 视图对象
     */
    private void bindViews(View v){
        // bind UI
        progressLayout = (RelativeLayout) v.findViewById(R.id.treasure_knowledge_progress_layout_id);
        progressImage = (ImageView) v.findViewById(R.id.treasure_knowledge_progress_image_id);
        listView = (PullToRefreshListView) v.findViewById(R.id.treasure_knowledge_listview);
        emptyLayout = (LinearLayout) v.findViewById(R.id.ll_no_consultation);
        emptyIcon = (ImageView) v.findViewById(R.id.default_icon);
        emptyText = (TextView) v.findViewById(R.id.content);
    }

    /**
     * 显示会诊列表
     * @param list 会诊列表数据
     */
    void showList(ArrayList<PatientConsultationBean> list){
        // The badge is updated only for a non-empty list. An empty list swaps in the placeholder
        // and leaves the badge count as it was.
        if(list.size()>0){
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setData(list);
            setUnRedNum(list);
        }else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.default_patient_counseling);
            emptyText.setText(getResources().getString(R.string.default_patient_counseling));
        }
    }

    /**
     * 判断医生是否已认证
     * @return true 是 false 否
     */
    private boolean isDoctorConfirmed(){
        // The host activity must be a DoctorMainActivity or this cast throws. The check also marks
        // the message fragment as current, as a side effect.
        mainActivity = (DoctorMainActivity) context;
        mainActivity.setCurrentFragmentIndex(MESSAGE_FRAGMENT_INDEX);
        User user = appContext.getActiveUser();
        if(user != null){
            authInfo = authInfoDb.queryDoctorAuthenticationInfoBySn(user.getSn());
        }
        // With no stored authentication record the doctor counts as unconfirmed; otherwise the
        // record's own flag decides.
        if(authInfo != null){
            return authInfo.isConfirmation();
        }
        return false;
    }

    /**
     * 显示未认证提示
     */
    private void showUnauthorized(){
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(R.drawable.default_unauthorized);
        emptyText.setText(getResources().getString(R.string.default_unauthorized));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs only after bindViews and with a non-null context, which onCreateView checks first.
        authInfoDb = AccountResolver.getInstance(context);
        appContext = (AppContext) context.getApplicationContext();
        user=appContext.getActiveUser();
        progressImage.setImageResource(R.drawable.loading);
        // The cast requires the loading drawable to be a frame animation.
        AnimationDrawable anim = (AnimationDrawable) progressImage.getDrawable();
        anim.start();
        // disk cache
        cache = DiskCacheManager.getInstance(context);

        // showList calls adapter.setData, so this must run before any list is shown.
        adapter = new PatientConsultationAdapter(context, R.layout.patients_consultation_item);
        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     * @param refresh true 刷新 false 加载
     */
    public void loadData(final boolean refresh) {

        // data is loading
        if (loading) return;

        // session is invalid
        if (user==null) return;

        // The parameters carry a timestamp in seconds, the access token, the page size, the page
        // number and a signature over them.
        Map<String, String> parameters = new HashMap();

        long now = System.currentTimeMillis() / 1000;

        parameters.put("timestamp", "" + now);
        parameters.put("token", user.getAccessToken());
        parameters.put("per", String.valueOf(pageSize));
        // A refresh restarts at page 1. Otherwise the page advances even if the server later
        // returns nothing, so a pull-up after an empty page asks for the page after that one.
        if(refresh){
            page=1;
        }else{
            page = page + 1;
        }
        parameters.put("page", String.valueOf(page));

        // The signed string is the seconds, the page and the page size joined with a fixed suffix.
        // For example, a time of 1500000000 and page 2 give a string starting 1500000000210.
        String signStr = now + String.valueOf(page) + String.valueOf(pageSize) + "YOUR_CONSULTLIST_SIGN_KEY";
        parameters.put("sign", StringUtils.MD5(signStr));

        // start sampling
        DeviceBandwidthSampler.getInstance().startSampling();
        // The callback carries refresh so it knows whether to replace or append; it also stops the
        // sampling started above.
        VolleyNetClient.getClient(context).requestJsonData(ApiUrls.GET_CONSULTLIST, parameters,new ConsultationLoadCallback(this,refresh));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // connectionListener is set by a field initializer, so it already exists here; onDestroy
        // removes the same instance.
        ConnectionClassManager.getInstance().register(connectionListener);
    }

    /**
     * 创建视图
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return 视图对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.doctor_message_patients_consultation_fragment, null);
        // context comes from the activity and stays null if the fragment is not attached. In that
        // case initData and the listener setup below are skipped.
        context = getActivity();

        // bind view
        bindViews(result);

        if(context != null) {
            // initialization
            initData();
            // set event listener
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
            // BOTH enables pulling down for a fresh first page and pulling up for the next page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        ConnectionClassManager.getInstance().remove(connectionListener);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MobclickAgent.onEvent(getActivity(), UiIdentifiers.CONSULTLIST);
        // Rows without an item are ignored, after the analytics event has already been logged.
        PatientConsultationBean item = (PatientConsultationBean) adapterView.getItemAtPosition(position);
        if(item == null){
            return;
        }
        // The unread count is cleared on the item itself before it is passed on; the badge total
        // is recomputed only at the next showList.
        item.setRedNum(0);
        Bundle data = new Bundle();
        data.putParcelable("item", item);
        // Opens the detail screen for result with the item in the bundle; 16006 is used as both
        // the screen id and the request code.
        PatientActivityRegistry.getInstance(getActivity()).showActivityForResult(PatientConsultationFragment.this, 16006, 16006, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        Log.i(tag, "pull up");
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        Log.i(tag, "pull down");
        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen re-checks confirmation and
        // redraws the list from the cache.
        loadCachedConsultations();
    }

    /**
     * Created along with the fragment, before onCreate registers it.
     */
    private ConnectionClassManager.ConnectionClassStateChangeListener connectionListener = new ConnectionQualityListener(this);
    /**
     * 设置未读消息并显示
     * @param list 会诊列表
     */
    public void setUnRedNum(ArrayList<PatientConsultationBean> list){
        // Sums getRedNum over the list. For example, unread counts of 2, 0 and 3 give a badge of 5
        // on the message tab.
        int num = 0;
        int len = list.size();
        if(len > 0){
            for (int i = 0; i < len; i++){
                num += list.get(i).getRedNum();
            }
        }
        ((DoctorMainActivity)getActivity()).setBadgeView(MESSAGE_FRAGMENT_INDEX, num);
    }
}
