/*
 * Shows the score detail screen: today's, this month's and the total score to two decimals, plus a
 * trend chart from an IncomeModel built for trendDays. onCreate first looks for cached JSON under
 * the user's sn followed by "get_doctor_moneylist" in AppSettings. If it is there, onCreate parses
 * it and returns without any network call; if not and the device is connected, it shows a loading
 * dialog and requests the income-trend URL. parseIncomeData packs the numbers into a message for
 * the handler, which dismisses the dialog and fills the views; a failure message only dismisses
 * the dialog.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.UICallback;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.main.model.IncomeModel;
import com.mirelor.doctor.account.main.views.DoctorIncomeTrendView;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细界面
 *
 */

public class DoctorAccountIncomeDetailActivity extends BaseActivity {
    Context context;
    private IncomeModel incomeModel;

    TextView dayIncomeView;
    TextView monthIncomeView;
    TextView totalIncomeView;

    LoadingDialog progressDialog;

    DoctorIncomeTrendView trendView;
    private AppContext appContext;
    /**
     * Message codes for the handler's switch; only their being different matters.
     */
    private final int msgLoadFailed = 242;
    private final int msgLoadSuccess = 241;
    /**
     * Keys of the map that parseIncomeData puts in Message.obj and the handler reads back.
     */
    private final String intDataKey = "int_data";
    private final String trendDataKey = "trend_data";
    /**
     * 趋势的天数
     */
    private final int trendDays = 4;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The dialog is dismissed for both success and failure before the message is handled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case msgLoadSuccess:
                    HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                    // The array order is day, month, total, as built in parseIncomeData; the trend
                    // is a float array from the income model.
                    double[] intValues = (double[]) data.get(intDataKey);
                    float[] trendValues = (float[]) data.get(trendDataKey);

                    // 指定精度格式化
                    java.text.DecimalFormat myformat=new java.text.DecimalFormat("0.00");
                    dayIncomeView.setText(String.valueOf(myformat.format(intValues[0])));
                    monthIncomeView.setText(String.valueOf(myformat.format(intValues[1])));
                    totalIncomeView.setText(String.valueOf(myformat.format(intValues[2])));

                    //绘制趋势图
                    if (trendView != null) {
                        String[] trendTexts = new String[trendValues.length];
                        for (int i = 0; i < trendValues.length; i++) {
                            // Each trend value becomes plain float text, for example 1.5f becomes
                            // "1.5", before going to the chart.
                            trendTexts[i] = String.valueOf(trendValues[i]);
                        }
                        trendView.setIncomeData(trendTexts);
                    }
                    break;
                case msgLoadFailed:

                    break;
            }
        }
    };

    /**
     * Must run after setContentView, or every findViewById here returns null.
     */
    private void initViews() {

        dayIncomeView = (TextView) findViewById(R.id.doctor_account_income_detail_day_income);
        monthIncomeView = (TextView) findViewById(R.id.doctor_account_income_detail_current_month_income);
        totalIncomeView = (TextView) findViewById(R.id.doctor_account_income_detail_total_income);

        trendView = (DoctorIncomeTrendView) findViewById(R.id.doctor_account_income_detail_trend_view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_income_detail_activity);
        initViews();
        //设置页面标题
        setTitle(getResources().getString(R.string.doctor_account_income_detail_title));

        //继续绑定右边文字点击事件，点击时进入详情页面
        setRightText(getString(R.string.doctor_account_income_regular), true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityRouter.getInstance(context).showActivity(UiIdentifiers.INCOME_REGULAR_ACTIVITY);
            }
        });

        context = this;
        progressDialog = LoadingDialog.getInstance();
        incomeModel = new IncomeModel(trendDays);
        appContext = (AppContext) context.getApplicationContext();

        // The cache key is the user's sn joined to a fixed suffix, so each user has a separate
        // entry; an active user is required here.
        String cacheData = AppSettings.getInstance(context).getStringValue(appContext.getActiveUser().getSn() + "get_doctor_moneylist");
        if (!StringUtils.isNull(cacheData)) {
            try {
                JSONObject responseData = new JSONObject(cacheData);
                this.parseIncomeData(responseData);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            // A cache entry always skips the network, even when it failed to parse.
            return;
        }

        //没有缓存，需要请求网络，请求前判断网络连接
        if (isNetworkAvailable()) {
            progressDialog.show(context, "");
            this.requestIncomeTrend();
        }
    }

    /**
     * 解析积分数据
     *
     * @param data
     */
    final void parseIncomeData(JSONObject data) {
        // "week" is read as a string and parsed as a JSON object. A missing or malformed value
        // throws JSONException, which is logged, and then no message is sent.
        String incomeData = data.optString("week");
        try {
            JSONObject jsonArray = new JSONObject(incomeData);
            incomeModel.fromJSON(jsonArray);
            double dayIncome = data.optDouble("today");
            double monthIncome = data.optDouble("tomonth");
            double total = data.optDouble("total");
            Message message = new Message();
            message.what = msgLoadSuccess;

            // The order set here is the order the handler reads: day, month, total.
            double[] intData = new double[]{dayIncome, monthIncome, total};
            HashMap<String, Object> resultData = new HashMap<>();
            resultData.put(intDataKey, intData);
            resultData.put(trendDataKey, incomeModel.getIncomes7days());
            message.obj = resultData;
            // All view updates go through the handler, so this method can be called from the
            // network callback or from onCreate alike.
            handler.sendMessage(message);

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * 请求7天来的日收益信息
     */
    private void requestIncomeTrend() {

        User activeUser = ((AppContext) getApplication()).getActiveUser();
        if (activeUser == null) {
            return;
        }

        // No parameters are sent; this is the same URL the account tab uses for its score.
        HashMap<String,String> params = new HashMap<>();
        VolleyNetClient.getClient(context).requestJsonDataNew(AccountUrls.URL_DOCTOR_GET_INCOME_TREND, params,true,new UICallback() {
            @Override
            public void onResponseCallBack(JSONObject data) {
                parseIncomeData(data);
            }

            @Override
            public void onResponseErrorCode(JSONObject data, int code, String showMsg) {
                // Server errors become a failure message, which only dismisses the loading dialog.
                notifyLoadFailed();
            }
        });
    }

    /**
     * 加载失败通知线程
     */
    final void notifyLoadFailed() {
        // obtainMessage takes a Message from the shared pool already targeted at this handler.
        Message message = handler.obtainMessage();
        message.what = msgLoadFailed;
        handler.sendMessage(message);
    }

    /**
     * 是否有网络
     *
     * @return
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }
}
