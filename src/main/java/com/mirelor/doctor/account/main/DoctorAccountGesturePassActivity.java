/*
 * Builds the gesture-pattern screen in code, picking its mode from the gesture_type extra: 241
 * sets a pattern, 242 resets one under its own title, and 243 unlocks against a stored pattern and
 * adds a "forget" link. The GesturePassViewGroup reports each drawn pattern through
 * CallPwdProtocol, and the activity passes it to submitGesture. submitGesture posts it to the
 * authentication URL; on success it finishes and saves the pattern locally, and on failure it
 * shows the server's message in the forget link when that link exists. Offline, setting saves the
 * pattern locally only and unlocking just finishes. Going back always returns RESULT_OK with a
 * "password" list, which the guide screen reads.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.UICallback;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.main.views.GesturePassViewGroup;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码设置与解锁界面
 */
public class DoctorAccountGesturePassActivity extends BaseActivity {

    Context context;
    private GesturePassViewGroup gesturePassView;
    private TextView forgetView;
    /**
     * Returned under the "password" key from onBackPressed; the guide screen clears the gesture
     * flag when this list is empty.
     */
    ArrayList<String> passwordList = new ArrayList<String>();

    /**
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // 获取intent
        Intent intent = this.getIntent();
        // Returning before setContentView leaves the activity without content. The same happens
        // for an unknown gesture type and for an empty stored pattern in unlock mode.
        if (intent == null) { // intent为空不处理
            return;
        }
        RelativeLayout layout = new RelativeLayout(this.context);
        // 获取显示类型
        int gestureType = intent.getIntExtra("gesture_type", 0);
        switch (gestureType) {
            case 241:     //设置密码
            case 242:   //重新设置密码
                // 设置密码
                this.gesturePassView = new GesturePassViewGroup(this.context,
                        GesturePassViewGroup.GesturePassViewStyle.GESTURE_SETPASSWORD, null);
                this.gesturePassView
                        .setCallBackInterface(new GesturePassViewGroup.CallPwdProtocol() {

                            @Override
                            public void callPwdProtocol(String gesturePassword) {
                                // gestureType is captured by the callback, so the choice between
                                // set and reset is made again for each drawn pattern.
                                if (gestureType == 241) {     //设置手势密码
                                    // Offline, setting a pattern skips the server: the screen
                                    // closes and the pattern is saved into the local record, which
                                    // is created for the user's sn if missing.
                                    if (isNetworkAvailable()) {
                                        DoctorAccountGesturePassActivity.this.submitGesture(gesturePassword);
                                    } else {
                                        DoctorAccountGesturePassActivity.this
                                                .finish();
                                        AccountResolver accountResolver = AccountResolver
                                                .getInstance(DoctorAccountGesturePassActivity.this.context);
                                        if (accountResolver != null) {
                                            User activeUser = ((AppContext)DoctorAccountGesturePassActivity.this.getApplication()).getActiveUser();
                                            DoctorAuthenticationInfoBean infoBean = accountResolver
                                                    .queryDoctorAuthenticationInfoBySn(activeUser.getSn());
                                            if (infoBean == null) {
                                                infoBean = new DoctorAuthenticationInfoBean();
                                                infoBean.setSn(activeUser.getSn());
                                            }
                                            infoBean.setGesture(gesturePassword);
                                            accountResolver
                                                    .saveDoctorAuthenticationInfo(infoBean);
                                        }
                                    }
                                } else if (gestureType == 242) {   //重新设置密码
                                    //请求网络更新手势密码
                                    DoctorAccountGesturePassActivity.this.submitGesture(gesturePassword);
                                }
                            }
                        });
                layout.addView(this.gesturePassView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Only reset mode changes the title.
                if (gestureType == 242){
                    setTitle(getResources().getString(R.string.doctor_account_gesture_guide_reset));
                }
                break;
            case 243:  //解锁页面
                // 获取手势密码
                String gesturePassword = intent.getStringExtra("gesture_pass");
                // Unlock mode needs a stored pattern; without one the screen stays empty.
                if (StringUtils.isEmpty(gesturePassword)) {
                    return;
                }
                // 获取arraylist密码
                try {
                    // The stored pattern must be a JSON array. For example, ["1","2","3"] becomes
                    // a three-string list that the view checks input against, with each element
                    // read through optString.
                    JSONArray jsonArray = new JSONArray(gesturePassword);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.optString(i);
                        arrayList.add(str);
                    }
                    // 密码验证
                    this.gesturePassView = new GesturePassViewGroup(this.context,
                            GesturePassViewGroup.GesturePassViewStyle.GESTURE_UNLOCK, arrayList);
                    this.gesturePassView
                            .setCallBackInterface(new GesturePassViewGroup.CallPwdProtocol() {

                                @Override
                                public void callPwdProtocol(String gesturePassword) {
                                    // The unlocked pattern is sent to the same authentication URL
                                    // used for setting. Offline the screen simply closes without
                                    // any server check.
                                    if (DoctorAccountGesturePassActivity.this.isNetworkAvailable()) {    //有网络
                                        DoctorAccountGesturePassActivity.this.submitGesture(gesturePassword);
                                    } else {                   //没有网络
                                        DoctorAccountGesturePassActivity.this.finish();
                                    }
                                }
                            });
                    layout.addView(this.gesturePassView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The forget link sits at the bottom, centred, 50 pixels above the edge; it
                    // exists only in unlock mode.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.bottomMargin = 50;
                    this.forgetView = new TextView(this.context);
                    this.forgetView.setText(R.string.gesture_forget);
                    this.forgetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    this.forgetView.setTextColor(getResources().getColor(R.color.RGB_4A89DC));
                    layout.addView(this.forgetView, lp);
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
                break;
            default:
                return;
        }

        this.setContentView(layout);
    }

    /**
     * 请求网络，提交手势密码信息
     * @param gesturePass
     */
    final void submitGesture(final String gesturePass) {
        // The AppContext is final so the callbacks can read the active user again when the reply
        // arrives.
        final AppContext appContext = (AppContext) getApplication();
        User activeUser = appContext.getActiveUser();
        // With no active user nothing is sent and the screen stays open.
        if (activeUser != null) {
            String token = activeUser.getAccessToken();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("gesture", gesturePass);
            VolleyNetClient.getClient(context).requestJsonDataNew(AccountUrls.URL_DOCTOR_AUTHENTICATION,
                    params,true,new UICallback() {

                        @Override
                        public void onResponseCallBack(JSONObject data) {
                            // After finishing, the local record is loaded or created for the
                            // user's sn and given the submitted pattern, so local data matches
                            // what the server accepted.
                            DoctorAccountGesturePassActivity.this.finish();
                            AccountResolver accountResolver = AccountResolver
                                    .getInstance(DoctorAccountGesturePassActivity.this.context);
                            if (accountResolver != null) {
                                DoctorAuthenticationInfoBean infoBean = accountResolver
                                        .queryDoctorAuthenticationInfoBySn(appContext.getActiveUser().getSn());
                                if (infoBean == null) {
                                    infoBean = new DoctorAuthenticationInfoBean();
                                    infoBean.setSn(appContext.getActiveUser().getSn());
                                }
                                infoBean.setGesture(gesturePass);
                                accountResolver.saveDoctorAuthenticationInfo(infoBean);
                            }
                        }

                        @Override
                        public void onResponseErrorCode(JSONObject data, int code,
                                                        String showMsg) {
                            // The server's message replaces the forget link text. In set and reset
                            // modes there is no such view, so the failure shows nothing and the
                            // screen stays open.
                            if (DoctorAccountGesturePassActivity.this.forgetView != null) {
                                DoctorAccountGesturePassActivity.this.forgetView.setText(showMsg);
                            }
                        }
                    });
        }
    }


    /**
     * 手势密码的启动检测网络情况
     */
    final boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }


    @Override
    public void onBackClick() {
        // Sends the title-bar back button through onBackPressed, so both ways back set the same
        // result.
        onBackPressed();
    }


    /**
     * 返回时将手势密码数组作为结果返回
     */
    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed(), which finishes the activity, for the
        // result to reach the caller.
        Intent msg = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("password", passwordList);
        msg.putExtras(bundle);
        setResult(RESULT_OK, msg);
        super.onBackPressed();
    }
}
