/*
 * Runs the doctor's "me" tab: it shows the profile, the certification state and today's and this
 * month's score, and can put a gesture lock in front of them. onCreate keeps the context and the
 * active user and raises the switch-gesture flag. onResume reloads the authentication and
 * introduction records from AccountResolver and paints them through showUserInfo, which also
 * starts an introduction request. It then either lays a child GestureFragment over the scroll view
 * and waits for onSuccess, or goes straight to requestScore. Both paths fetch the score only when
 * the network is connected, and onStop cancels the introduction and score requests by URL.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.UICallback;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 医生端"我"界面
 */
public class DoctorAccountFragment extends DNUFragmentBase implements View.OnClickListener,
        GestureFragment.SuccessUnLockListener {

    /**
     * Set in onCreate from getActivity(); every network and resolver call in this fragment goes
     * through it, so none of them may run before onCreate.
     */
    Context context;
    /**
     * Read once in onCreate from the application's AppContext; showUserInfo skips the profile part
     * when it is null.
     */
    User activeUser;
    /**
     * Main content. It is always shown or hidden opposite to the gesture_container view.
     */
    private ScrollView scrollView;
    /**
     * Kept from onCreateView so that onResume and onSuccess can look up gesture_container after
     * the view has been built.
     */
    private View rootView;
    /**
     * Sent as the "from" extra when the meeting-notice screen is opened.
     */
    public static final String NOTICE = "notice";

    /**
     * 日志对象
     **/
    private static final String TAG = "DoctorAccountFragment";
    /**
     * These header views are all bound in onCreateView and filled in showUserInfo and
     * requestScore.
     */
    private CircleHeadImageView headPhotoView;
    private TextView nameView;
    private TextView identityView;
    /**
     * 头衔控件
     */
    TextView jobTitleView;
    /**
     * 今日积分
     */
    TextView todayScoreView;
    /**
     * 本月积分
     */
    TextView monthScoreView;

    /**
     * Loaded from the local store on each onResume. isConfirmation() decides the certification
     * label, the name override and whether four of the click targets open; the gesture string
     * decides whether the lock is shown.
     */
    private DoctorAuthenticationInfoBean authenticationInfo;
    /**
     * Cached introduction record for the active user; only its signature is used, for the
     * job-title view.
     */
    DoctorIntroductionInfoBean introductionInfo;


    /**
     * Requests are cancelled by their URL key, so any request to these two URLs still pending on
     * the shared client is dropped. It runs from onStop, which pairs it with the requests started
     * from onResume.
     */
    private void cancelRequests() {
        // 取消个人信息请求
        VolleyNetClient.getClient(context).cancelRequest(AccountUrls.URL_DOCTOR_INTRODUCTION);
        //取消积分请求
        VolleyNetClient.getClient(context).cancelRequest(AccountUrls.URL_DOCTOR_GET_INCOME_TREND);
    }

    /**
     * 显示个人信息
     */
    private void showUserInfo() {
        // With no active user, no request is made and only the certification label below is set.
        if (activeUser != null) {
            // 获取个人信息
            requestIntroduction();
            // Shows the cached signature at once. The request's callback replaces it when the
            // server returns a non-empty signature.
            if (introductionInfo != null && !TextUtils.isEmpty(introductionInfo.getSignature())) {
                jobTitleView.setText(introductionInfo.getSignature());
            }
            // 获取用户头像
            VolleyNetClient.getClient(context).loadImage(headPhotoView,
                    UserApiUrls.getUserHeadPhotoUrl(activeUser.getSn()));
            // 设置用户名
            nameView.setText(activeUser.getName());
        }
        // 是否认证
        if (authenticationInfo != null && authenticationInfo.isConfirmation()) {    //认证通过
            // Order matters here: a confirmed record replaces the user name set just above with
            // the certified name.
            identityView.setText(getResources().getString(
                    R.string.doctor_account_main_certificated_hint));
            nameView.setText(authenticationInfo.getName());
        }else{  //未认证和认证中，显示未认证标识
            // Per the comment above, both the unverified and the pending states fall into this
            // branch and show the not-certified hint.
            identityView.setText(getResources().getString(
                    R.string.doctor_account_main_no_certificated_hint));
        }
    }

    /**
     * 获取个人信息
     */
    private void requestIntroduction() {
        // Sends the token and the introduction code stored locally for this user's sn. On a valid
        // reply it saves the new record and refreshes the signature.
        HashMap<String, String> params = new HashMap<String, String>();
        // token
        params.put("token", activeUser.getAccessToken());
        String code = AccountResolver.getInstance(context).queryCodeBySnIntroduction(
                activeUser.getSn());
        // When no code is stored, the "code" key is still sent, as an empty string, so the request
        // always carries it.
        if (!StringUtils.isEmpty(code)) {
            params.put("code", code);
        }else {
            params.put("code","");
        }
        VolleyNetClient.getClient(context).requestJsonData(AccountUrls.URL_DOCTOR_INTRODUCTION, params,
                new UICallback() {

                    @Override
                    public void onResponseCallBack(JSONObject jsonObject) {
                        // This local `code` shadows the outer one. The reply is used only when its
                        // code equals VolleyNetClient.NORMAL and it has a "data" key; otherwise
                        // nothing is stored or shown.
                        int code = jsonObject.optInt("code");
                        if (code == VolleyNetClient.NORMAL && jsonObject.has("data")) {
                            // 服务器个人信息
                            DoctorIntroductionInfoBean infoBean = new DoctorIntroductionInfoBean();
                            try {
                                // The bean takes the response's code string and the raw "data"
                                // string. The signature is read back from the bean after setModel,
                                // so setModel must run first.
                                infoBean.setCode(jsonObject.optString("code"));
                                infoBean.setModel(jsonObject.optString("data"));
                                // Keying the saved record by sn is what lets onResume find it
                                // again through queryDoctorIntroductionInfoBySn.
                                infoBean.setSn(activeUser.getSn());
                                AccountResolver.getInstance(context).saveDoctorIntroductionInfo(
                                        infoBean);
                                if (!TextUtils.isEmpty(infoBean.getSignature())) {
                                    jobTitleView.setText(infoBean.getSignature());
                                }

                            } catch (Exception e) {
                                // Any exception while filling or saving the bean is only logged;
                                // the job-title view keeps its earlier text.
                                Logger.printThrowable(e);
                            }
                        }
                    }

                    // Server errors are ignored, so the cached signature stays on screen.
                    @Override
                    public void onResponseErrorCode(JSONObject jsonObject, int code, String showMsg) {
                    }
                });
    }


    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The cast requires the application object to be AppContext.
        activeUser = ((AppContext) context.getApplicationContext()).getActiveUser();
        //手势密码标记置位
        AppSettings.getInstance(context).setSwitchGesturePasswordFlag(true);
        Log.i(TAG, "------onCreate-------");
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 绑定布局
        View view = inflater.inflate(R.layout.doctor_account_main_fragment, null);
        // The scroll view holds the visible content; its gesture_container sibling is looked up
        // later through rootView.
        scrollView = (ScrollView) view.findViewById(R.id.doctor_account_fragment_scroll);
        // 初始化控件
        RelativeLayout cardInfo = (RelativeLayout) view.findViewById(R.id.rl_doctor_card_info);
        // All seven rows share this fragment as their listener; onClick tells them apart by view
        // id.
        RelativeLayout todayScore = (RelativeLayout) view.findViewById(R.id.rl_doctor_today_score);
        RelativeLayout monthScore = (RelativeLayout) view.findViewById(R.id.rl_doctor_month_score);
        RelativeLayout qrCode = (RelativeLayout) view.findViewById(R.id.rl_doctor_qr_code);
        RelativeLayout notice = (RelativeLayout) view.findViewById(R.id.rl_doctor_active_notice);
        RelativeLayout myService = (RelativeLayout) view.findViewById(R.id.rl_doctor_my_service);
        RelativeLayout joinedActive = (RelativeLayout) view.findViewById(R.id.rl_doctor_joined_active);
        headPhotoView = (CircleHeadImageView) view.findViewById(R.id.doctor_head_photo);
        nameView = (TextView) view.findViewById(R.id.tv_doctor_name);
        identityView = (TextView) view.findViewById(R.id.tv_doctor_idenfity);
        jobTitleView = (TextView) view.findViewById(R.id.tv_doctor_job_title);
        todayScoreView = (TextView) view.findViewById(R.id.tv_today_score);
        monthScoreView = (TextView) view.findViewById(R.id.tv_month_score);
        // 添加监听
        cardInfo.setOnClickListener(this);
        todayScore.setOnClickListener(this);
        monthScore.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        notice.setOnClickListener(this);
        myService.setOnClickListener(this);
        joinedActive.setOnClickListener(this);
        Log.i(TAG, "------onCreateView-------");
        // Saved so that later lifecycle calls can find gesture_container without getView().
        rootView = view;
        return view;
    }


    /**
     * 界面带不标题栏的显示设置
     *
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Hides any lock left over from an earlier display and shows the content again before
        // deciding whether to lock.
        View rootView = this.rootView.findViewById(R.id.gesture_container);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        scrollView.setVisibility(View.VISIBLE);
        initTitle();
        Log.i(TAG, "------onResume-------");
        // 获取认证信息
        if (AccountResolver.getInstance(context) != null) {
            // Both records are re-read on every resume, so changes saved by other screens show up
            // here.
            authenticationInfo = AccountResolver.getInstance(context)
                    .queryDoctorAuthenticationInfoBySn(activeUser.getSn());
            introductionInfo = AccountResolver.getInstance(context).queryDoctorIntroductionInfoBySn(activeUser.getSn());
        }
        // Runs before the gesture check, so the profile is painted, and its request started, even
        // when the lock then covers it.
        showUserInfo();
        //手势密码引导未设置（数据变量），验证手势密码
        if (AppSettings.getInstance(context).getSwitchGesturePasswordFlag()) {
            // A stored gesture of "null", in any case, becomes a single space. That is the same
            // value the guide screen stores when the lock is turned off, so StringUtils.isEmpty
            // judges both alike.
            if (authenticationInfo != null && "null".equalsIgnoreCase(authenticationInfo.getGesture())) {
                authenticationInfo.setGesture(" ");
            }
            // 不存在手势密码
            if (authenticationInfo != null && StringUtils.isEmpty(authenticationInfo.getGesture())) {
                // Keeps the global gesture flag in step with the stored record: with no gesture
                // the flag is cleared, and with one it is set just below.
                AppSettings.getInstance(context).setGesturePasswordFlag(false);
            }
            // 存在手势密码
            if (authenticationInfo != null && !StringUtils.isEmpty(authenticationInfo.getGesture())) {
                AppSettings.getInstance(context).setGesturePasswordFlag(true);
                // 显示验证手势密码界面
                Bundle bundle = new Bundle();
                // The lock fragment gets gesture_type 243 and the stored gesture string as its
                // arguments.
                bundle.putInt("gesture_type", 243);
                bundle.putString("gesture_pass", authenticationInfo.getGesture());
                GestureFragment gestureFragment = new GestureFragment();
                gestureFragment.setArguments(bundle);
                // Makes this fragment the unlock listener, so a successful unlock comes back
                // through onSuccess.
                gestureFragment.setSuccessUnLock(this);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                View v = this.rootView.findViewById(R.id.gesture_container);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
                // The content stays hidden until onSuccess shows it again.
                scrollView.setVisibility(View.GONE);
                ft.add(R.id.gesture_container, gestureFragment);
                // commitAllowingStateLoss commits even after the state has been saved, in which
                // case the transaction can be lost if the activity is restored.
                ft.commitAllowingStateLoss();
                // Returning here puts off the score request until onSuccess. Nothing here clears
                // the switch flag, so each resume checks the lock again while it stays true.
                return;
            }
        }
        // When offline the score views keep whatever they showed before.
        if (NetworkUtils.isNetworkConnected(context)) {
            // 获取积分
            requestScore();
        }
    }

    /**
     * @see Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels both requests when the fragment stops.
        cancelRequests();
    }

    /**
     * 处理view的点击事件
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // The profile row and both score rows open without certification; the two score rows fall
        // through to the same target. The other four rows open only for a confirmed certification
        // and otherwise show a toast.
        switch (v.getId()) {
            // 个人资料
            case R.id.rl_doctor_card_info:
                MobclickAgent.onEvent(context, UiIdentifiers.MYDATA);
                ActivityRouter.getInstance(context).showActivity(18204);
                break;
            // 今日积分
            case R.id.rl_doctor_today_score:
                // 本月积分
            case R.id.rl_doctor_month_score:
                MobclickAgent.onEvent(context, UiIdentifiers.Score);
                ActivityRouter.getInstance(context).showActivity(18218);
                break;
            // 二维码界面
            case R.id.rl_doctor_qr_code:
                if (authenticationInfo != null && authenticationInfo.isConfirmation()) {
                    MobclickAgent.onEvent(context, UiIdentifiers.My_Scan_Code);
                    ActivityRouter.getInstance(context).showActivity(18217);
                } else {
                    // The QR row uses a different hint string from the three rows below.
                    ToastUtils.showToast(getActivity(),R.string.doctor_account_main_write_certificated_hint,ToastUtils.DNUSHORT);
                }
                break;
            // 会议通知
            case R.id.rl_doctor_active_notice:
                if (authenticationInfo != null && authenticationInfo.isConfirmation()) {
                    MobclickAgent.onEvent(context, UiIdentifiers.MEETINGNOTIFY);
                    Bundle bundle = new Bundle();
                    // Lets the opened screen know it was entered from the notice row.
                    bundle.putString("from", NOTICE);
                    ActivityRouter.getInstance(context).showActivity(18224,
                            bundle);
                } else {
                    ToastUtils.showToast(getActivity(),R.string.doctor_account_main_write_certificated,ToastUtils.DNUSHORT);
                }
                break;
            case R.id.rl_doctor_my_service:
                if (authenticationInfo != null && authenticationInfo.isConfirmation()) {
                    MobclickAgent.onEvent(context, UiIdentifiers.MYSERVICE);
                    ActivityRouter.getInstance(context).showActivity(18225);
                } else {
                    ToastUtils.showToast(getActivity(),R.string.doctor_account_main_write_certificated,ToastUtils.DNUSHORT);
                }
                break;
            case R.id.rl_doctor_joined_active:
                if (authenticationInfo != null && authenticationInfo.isConfirmation()) {
                    MobclickAgent.onEvent(context, UiIdentifiers.MYMEETING);
                    ActivityRouter.getInstance(context).showActivity(18227);
                } else {
                    ToastUtils.showToast(getActivity(),R.string.doctor_account_main_write_certificated,ToastUtils.DNUSHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        // The host must be a BaseActivity, or the cast throws ClassCastException. The null check
        // covers a fragment that has no activity attached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTitle(R.string.doctor_main_account);
            // The right-hand settings icon opens the account settings screen; the left icon is
            // cleared.
            activity.setRightIcon(R.string.icon_string_setting,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityRouter.getInstance(context).showActivity(
                                    UiIdentifiers.DOCTOR_ACCOUNT_SETTING_ACTIVITY);
                        }
                    }, true);
            activity.clearLeftIcon();
        }
    }


    @Override
    public void onSuccess() {
        // Does what the start of onResume does — hide the lock container and show the content —
        // and then fetches the score, which onResume put off while the lock was up.
        View rootView = this.rootView.findViewById(R.id.gesture_container);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        scrollView.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkConnected(context)) {
            // 获取积分
            requestScore();
        }
    }

    /**
     * Sends no parameters. The reply's "today" and "tomonth" values are shown as doubles: 12.5
     * displays as "12.5", 3 as "3.0", and a missing key gives NaN from optDouble.
     */
    private void requestScore() {
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyNetClient.getClient(context).requestJsonDataNew(AccountUrls.URL_DOCTOR_GET_INCOME_TREND,
                params,true,new UICallback() {
                    @Override
                    public void onResponseCallBack(JSONObject data) {
                        double total = data.optDouble("today");
                        double month = data.optDouble("tomonth");
                        todayScoreView.setText(total+"");
                        monthScoreView.setText(month+"");
                    }

                    // Errors are ignored, so the score views keep their earlier text.
                    @Override
                    public void onResponseErrorCode(JSONObject data, int code, String showMsg) {
                    }
                });
    }


}
