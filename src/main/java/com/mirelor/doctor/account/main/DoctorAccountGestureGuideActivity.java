/*
 * Settings screen for the gesture lock: a slide switch turns it on or off, and a "modify" row lets
 * the user reset it. The on/off state lives in AppSettings' gesture flag, and onResume copies it
 * into the switch, into gestureEnabled and into the modify row's visibility. Turning the switch on
 * with no stored gesture opens the set-up screen (gesture_type 241) for a result; the modify row
 * opens it with 242. Leaving while the lock is off goes through updateGesture, which sends a
 * single space as the gesture, saves it locally and finishes in either callback; leaving while it
 * is on just finishes.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.UICallback;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手势密码
 */

public class DoctorAccountGestureGuideActivity extends BaseActivity implements
        View.OnClickListener, SlideSwitch.SlideSwitchListener {

    Context context;
    private SlideSwitch gestureSwitch;
    /**
     * Follows the switch; it decides whether leaving the screen first clears the gesture on the
     * server.
     */
    private boolean gestureEnabled;
    /**
     * Read in onResume. onChanged and onActivityResult fetch the same settings through
     * AppSettings.getInstance instead.
     */
    private AppSettings gestureManager;
    private TextWithIcon modifyView;
    /**
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_gesture_guide_activity);
        setTitle(getResources().getString(R.string.doctor_account_gesture_title));
        // 手势密码开关
        this.gestureSwitch = (SlideSwitch) this.findViewById(R.id.doctor_account_gesture_guide_switch);
        this.gestureSwitch.setOnChangedListener(this);
        // 修改手势密码view
        modifyView = (TextWithIcon) this.findViewById(R.id.doctor_account_gesture_guide_modify);
        // context must be set before AppSettings.getInstance below uses it.
        context = this;
        modifyView.setOnClickListener(this);
        gestureManager = AppSettings.getInstance(context);
    }

    /**
     * 点击了开关View
     */
    @Override
    public void onChanged(SlideSwitch v, boolean onoff, boolean fromUserTouch) {
        // 改变显示
        if (fromUserTouch) {
            // Only changes from a user touch are handled. Turning on also raises the switch flag,
            // so the account tab checks the lock at its next resume; turning off leaves that flag
            // as it is.
            if (onoff) {
                AppSettings.getInstance(context).setSwitchGesturePasswordFlag(true);
                modifyView.setVisibility(View.VISIBLE);
            } else {
                modifyView.setVisibility(View.INVISIBLE);
            }
            // 改变数据
            gestureEnabled = onoff;
            // Updates the stored flag at once, before any set-up screen returns.
            AppSettings.getInstance(context).setGesturePasswordFlag(onoff);
            // 显示设置手势密码View
            if (!hasGesturePassword() && onoff) {
                Bundle bundle = new Bundle();
                bundle.putInt("gesture_type", 241);
                ActivityRouter.getInstance(context).showActivityForResult(this, 18215, 18215,
                        bundle);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是设置手势密码，但是没有设置，把开关状态设为false
        if (resultCode == RESULT_OK && data != null){
            Bundle result = data.getExtras();
            ArrayList<String> password = result.getStringArrayList("password");
            if (password.size() <= 0){
                AppSettings.getInstance(context).setGesturePasswordFlag(false);
            }
        }
    }

    /**
     * 重置手势密码
     */
    @Override
    public void onClick(View v) {
        // The modify row opens the set-up screen in reset mode (242), and no result is expected
        // back.
        switch (v.getId()){
            case R.id.doctor_account_gesture_guide_modify:      //重置手势密码
                Bundle bundle = new Bundle();
                bundle.putInt("gesture_type", 242);
                ActivityRouter.getInstance(context).showActivity(18215, bundle);
                break;
        }
    }

    /**
     * 返回键的处理
     * @see BaseActivity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the lock is off the back key is consumed, and the activity is finished from
        // updateGesture's callback instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!gestureEnabled){
                updateGesture(" ");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        // Same rule as the back key: while the lock is off, leaving first clears the gesture on
        // the server.
        if(!gestureEnabled){
            updateGesture(" ");
        }else{
            finish();
        }
    }


    /**
     * 界面返回并更新手势密码
     * @param gesturePassword 手势密码的字符串
     */
    private void updateGesture(final String gesturePassword) {

        // With no active user nothing is sent, and the activity is not finished here.
        User activeUser = ((AppContext)getApplication()).getActiveUser();
        if (activeUser != null) {
            String token = activeUser.getAccessToken();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("gesture", gesturePassword);
            VolleyNetClient.getClient(context).requestJsonDataNew( AccountUrls.URL_DOCTOR_AUTHENTICATION,
                    params,true,new UICallback() {

                        @Override
                        public void onResponseCallBack(JSONObject data) {
                            // finish() is called first, then the local record is created if
                            // missing, keyed by the user's sn, and given the same gesture value
                            // that was sent.
                            finish();
                            AccountResolver accountResolver = AccountResolver
                                    .getInstance(context);
                            if (accountResolver != null) {
                                DoctorAuthenticationInfoBean infoBean = accountResolver
                                        .queryDoctorAuthenticationInfoBySn(((AppContext)getApplication()).getActiveUser().getSn());
                                if (infoBean == null) {
                                    infoBean = new DoctorAuthenticationInfoBean();
                                    infoBean.setSn(((AppContext)getApplication()).getActiveUser().getSn());
                                }
                                infoBean.setGesture(gesturePassword);
                                accountResolver.saveDoctorAuthenticationInfo(infoBean);
                            }
                        }

                        @Override
                        public void onResponseErrorCode(JSONObject data, int code,
                                                        String showMsg) {
                            // On a server error the message is shown as a toast and the screen
                            // closes; the local record is left unchanged.
                            Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

        }
    }

    /**
     * 查询数据库中是否存在手势密码
     */
    private boolean hasGesturePassword(){
        // Returns true only when the active user has a stored record whose gesture is non-empty by
        // StringUtils.isEmpty.
        User activeUser = ((AppContext)getApplication()).getActiveUser();
        AccountResolver accountResolver = AccountResolver.getInstance(context);
        DoctorAuthenticationInfoBean infoBean = null;
        if(activeUser != null && accountResolver != null){
            infoBean = accountResolver.queryDoctorAuthenticationInfoBySn(activeUser.getSn());
        }
        if (infoBean != null && !StringUtils.isEmpty(infoBean.getGesture())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // The state is re-read on every resume, so a flag changed in onActivityResult or elsewhere
        // is reflected here.
        gestureSwitch.setStatus(gestureManager.getGesturePasswordFlag());
        gestureEnabled = gestureManager.getGesturePasswordFlag();
        if(gestureManager.getGesturePasswordFlag()){
            modifyView.setVisibility(View.VISIBLE);
        }else{
            modifyView.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }
}
