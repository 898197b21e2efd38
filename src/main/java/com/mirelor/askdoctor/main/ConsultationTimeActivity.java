/*
 * Shows one doctor's weekly time slots for free consultation (class "1") or outpatient service
 * (class "2"). onCreate reads docId, docName and class from the intent extras, extends the cache
 * key and fills the parallel weekKeys and weekNames lists. It then sets up the views and sends the
 * request, whose reply goes to ConsultationTimeCallback with this activity. onStart draws any
 * cached JSON through renderTimeSlots, which clears the adapter before filling it.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.adapter.ConsultationTimeAdapter;
import com.mirelor.askdoctor.main.bean.ConsultationTimeItem;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊的时间列表
 */
public class ConsultationTimeActivity extends BaseActivity {

    /** 免费问诊时间 */
    public static final String FREE_CLASS = "1";

    /** 门诊服务时间 */
    public static final String OUTPATIENT_CLASS = "2";

    private ListView timeList;
    private TextView tipContent;
    private TextView classTip;
    private ConsultationTimeAdapter timeAdapter;
    private LoadingDialog loadingDialog;

    /** 缓存键。 */
    String cacheKey;

    /** 缓存文件。 */
    DiskCacheManager cacheFile;

    /**
     * Server keys of the days; index i pairs with weekNames at index i, so both lists must be
     * filled in the same order.
     */
    private List<String> weekKeys = new ArrayList<String>();

    private List<String> weekNames = new ArrayList<String>();

    private String docId;
    private String docName;
    private String classType;
    TextView noDataTip;
    final static String TAG = "ConsultationTimeActivity";

    public ConsultationTimeActivity() {
        // Base key; onCreate appends docId and class, e.g. docId "7" and class "1" give
        // "ConsultationTimeActivity_FILE71".
        cacheKey = ConsultationTimeActivity.class.getSimpleName() + "_FILE";
    }

    /**
     * Builds one item per day that has at least one slot; days missing from the JSON or with an
     * empty array are skipped.
     */
    final void renderTimeSlots(String time) throws JSONException {
        List<ConsultationTimeItem> items = new ArrayList<ConsultationTimeItem>();
        JSONObject timeObject = new JSONObject(time);
        // Days are walked in weekKeys order, so items run Monday to Sunday whatever order the JSON
        // uses.
        for (int i = 0; i < weekKeys.size(); i++) {
            String key = weekKeys.get(i);
            if (!timeObject.has(key)) {
                continue;
            }

            // The value is read as a string and parsed again, so it must be a JSON array of
            // strings; e.g. {"mon":["08:00-12:00"],"tue":[]} yields a single Monday item.
            String timeBlock = timeObject.optString(key);
            JSONArray jsonArray = new JSONArray(timeBlock);
            List<String> itemCon = new ArrayList<String>();
            for (int j = 0; j < jsonArray.length(); j++) {
                itemCon.add((String) jsonArray.get(j));
            }
            if (itemCon.isEmpty()) {
                continue;
            }
            items.add(new ConsultationTimeItem(weekNames.get(i), itemCon));
        }
        // Clearing first makes a new result replace the shown list rather than add to it.
        timeAdapter.clearData();
        timeAdapter.addDatas(items);
    }

    final void requestTimeSlots() {

        // Without a network only a toast is shown; without a user or docId the method returns
        // silently with no loading dialog.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, ConsultationTimeActivity.this.getResources().getString(
                    R.string.network_not_connected_tips));
            return;
        }
        // 用户有效性验证
        User activeUser = ((AppContext) this.getApplicationContext()).getActiveUser();
        if (activeUser == null) {
            return;
        }

        if (TextUtils.isEmpty(this.docId)) {
            return;
        }
        showLoading();

        // The no-data tip is hidden before each request.
        this.noDataTip.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("class", this.classType);
        params.put("docid", this.docId);
        VolleyNetClient.getClient(this).requestJsonDataNew(ApiRequest.QUESTION_GETFREETIME,
                params, true, new ConsultationTimeCallback(this));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.timeList = (ListView) findViewById(R.id.lv_consultation_time);
        this.tipContent = (TextView) findViewById(R.id.tv_tip_content);
        this.classTip = (TextView) findViewById(R.id.tv_class_tip);
        this.noDataTip = (TextView)findViewById(R.id.tv_nodata_tip);

        // Taps on the no-data tip go to ConsultationTimeClickListener with this activity.
        noDataTip.setOnClickListener(new ConsultationTimeClickListener(this));

        //设置提示语
        if (this.classType.equals(FREE_CLASS)) {
            // Classes "1" and "2" get their own tip; any other class keeps the layout's text.
            classTip.setText(R.string.ask_doctor_free_consultation_time_tip);
        } else if (this.classType.equals(OUTPATIENT_CLASS)) {
            classTip.setText(R.string.ask_doctor_outpatient_service_time_tip);
        }

        // The adapter is created here, so requestTimeSlots and renderTimeSlots must run after
        // initViews.
        timeAdapter = new ConsultationTimeAdapter(this);

        this.timeList.setAdapter(timeAdapter);
    }

    /**
     * 显示等待框
     */
    private void showLoading() {
        // Creates the dialog on first use and reuses it afterwards.
        synchronized (ConsultationTimeActivity.this) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
            }
            loadingDialog.show(ConsultationTimeActivity.this, "");
        }
    }

    /**
     * 隐藏等待框
     */
    final void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_doctor_consultation_time);

        cacheFile = DiskCacheManager.getInstance(this);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the activity finishes at once; Android then skips onStart, so the cache
        // read there does not run.
        if (bundle != null) {
            this.docId = bundle.getString("docId");
            this.docName = bundle.getString("docName");
            this.classType = bundle.getString("class");
            cacheKey += this.docId + this.classType;
        } else {
            this.finish();
            return;
        }

        // Only class "2" gets the outpatient title; any other value uses the consultation title.
        if (this.classType.equals(OUTPATIENT_CLASS)) {
            this.setTitle(R.string.outpatient_service_time);
        } else {
            this.setTitle(R.string.ask_doctor_consultation_time);
        }

        weekKeys.add("mon");
        weekKeys.add("tue");
        weekKeys.add("wed");
        weekKeys.add("thu");
        weekKeys.add("fri");
        weekKeys.add("sat");
        weekKeys.add("sun");

        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.monday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.tuesday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.wednesday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.thursday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.friday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.saturday));
        weekNames.add(ConsultationTimeActivity.this.getResources().getString(R.string.sunday));

        // initViews needs classType, and requestTimeSlots needs noDataTip and the adapter, so this
        // order must hold.
        this.initViews();

        this.requestTimeSlots();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 有缓存时先显示缓存的时间列表
        String config = cacheFile.readCacheString(this.cacheKey);
        // The cached JSON is drawn in onStart, after the request sent in onCreate, so a cached
        // list can show while that request is pending; a JSON error is only logged.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        try {
            this.renderTimeSlots(config);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
