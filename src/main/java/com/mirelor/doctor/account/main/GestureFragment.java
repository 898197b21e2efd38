/*
 * Full-screen gesture unlock with a "forgot" link. The expected pattern comes from the
 * "gesture_pass" argument. The forgot dialog asks the server to send a code to the bound mobile
 * number, counts down 60 seconds before allowing a resend, and then sends the typed code for
 * checking. Both requests are signed by signedParams. Their callbacks report back through
 * setState, startCountdown and the loadingDialog and activity fields. On creation the stored
 * SafeInfo for the active user is loaded, and a safe-level request is made when the device is
 * online.
 */
package com.mirelor.doctor.account.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.main.views.GesturePassViewGroup;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the gesture password; a forgotten one is reset with a code sent to the bound phone.
 */
public class GestureFragment extends Fragment {

    /**
     * Called when unlocking succeeds.
     */
    public interface SuccessUnLockListener {
        void onSuccess();
    }

    Activity activity;
    AppContext appContext;
    /**
     * Null until setSuccessUnLock is called.
     */
    SuccessUnLockListener callback;
    LoadingDialog loadingDialog;
    EditText passwordInput;
    /**
     * Set only when an active user exists at view creation. requestCheckCode and verifyWord read
     * it without a null check.
     */
    SafeInfo safeInfo;
    AccountResolver safeInfoDao;
    /**
     * Null until the forgot dialog is first opened. Each new dialog replaces it.
     */
    private Button sendCodeButton;
    private int countdown;
    private final Handler handler = new GestureHandler(this);
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The countdown can be posted before any dialog exists, so it stops here rather than
            // touching a missing button.
            if (sendCodeButton == null) {
                return;
            }
            if (countdown > 0) {
                // Shows the value, then decrements it. Starting at 60, the button reads 60, 59 … 1
                // one second apart, and on the next tick reads "get again" and is re-enabled.
                sendCodeButton.setText(String.valueOf(countdown--));
                sendCodeButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else {
                sendCodeButton.setText(R.string.get_check_code_again);
                sendCodeButton.setEnabled(true);
            }
        }
    };

    public void setSuccessUnLock(SuccessUnLockListener listener) {
        callback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        appContext = (AppContext) activity.getApplicationContext();
        loadingDialog = LoadingDialog.getInstance();
        safeInfoDao = AccountResolver.getInstance(activity);
        FrameLayout layout = new FrameLayout(activity);
        ArrayList<String> password = new ArrayList<String>();
        Bundle args = getArguments();
        try {
            // A missing bundle or key falls back to "[]", giving an empty pattern. Malformed JSON
            // throws before the loop, so the pattern also stays empty.
            JSONArray array = new JSONArray(args == null ? "[]" : args.getString("gesture_pass", "[]"));
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string entries, such as numbers, into their text.
                password.add(array.optString(i));
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        GesturePassViewGroup gestureView = new GesturePassViewGroup(activity,
                GesturePassViewGroup.GesturePassViewStyle.GESTURE_UNLOCK, password);
        gestureView.setCallBackInterface(new GestureCallback(this));
        layout.addView(gestureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView forgetView = new TextView(activity);
        forgetView.setText(R.string.gesture_forget);
        forgetView.setTextColor(getResources().getColor(R.color.RGB_4A89DC));
        forgetView.setPadding(20, 20, 20, 50);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetDialog();
            }
        });
        // The link sits at the bottom centre, drawn over the gesture view.
        layout.addView(forgetView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        User user = appContext.getActiveUser();
        if (user != null) {
            // Read from local storage first, so the mobile number is known even when the network
            // request below is not made.
            safeInfo = safeInfoDao.getSafeInfoBySn(user.getSn());
            if (isNetworkOnline()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", user.getAccessToken());
                VolleyNetClient.getClient(activity).requestJsonData(UserApiUrls.loadSafeLevel, params, new SafeInfoCallback(this));
            }
        }
        return layout;
    }

    /**
     * Forgotten gesture password: sends a code to the bound phone and verifies it.
     */
    private void showForgetDialog() {
        // A fresh dialog is built on every tap, and the passwordInput and sendCodeButton fields
        // are pointed at its views.
        final Dialog dialog = new Dialog(activity, R.style.WheelDialog);
        dialog.setContentView(R.layout.doctor_account_gesture_forget_dialog);
        passwordInput = (EditText) dialog.findViewById(R.id.doctor_account_gesture_forget_code);
        sendCodeButton = (Button) dialog.findViewById(R.id.doctor_account_gesture_forget_send);
        sendCodeButton.setOnClickListener(new GestureSendCodeClickListener(this));
        dialog.findViewById(R.id.two_button_dialog_left_button_id).setOnClickListener(new GestureDismissClickListener(this, dialog));
        dialog.findViewById(R.id.two_button_dialog_right_button_id).setOnClickListener(new GestureWordConfirmListener(this, dialog));
        dialog.show();
    }

    final boolean isNetworkOnline() {
        return NetworkUtils.isNetworkConnected(activity);
    }

    private HashMap<String, String> signedParams(JSONObject cdata) {
        // Expects a signed-in user, because getActiveUser() is dereferenced directly.
        String token = appContext.getActiveUser().getAccessToken();
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", token);
        params.put("cdata", cdata.toString());
        // Same signing scheme as the user-name screen: MD5(MD5(ctime + cdata + token) + fixed
        // suffix), all computed from the values placed in params.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_SIGN_SECRET"));
        return params;
    }

    final void requestCheckCode() {
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mobile", safeInfo.getMobile_number());
            // The "gesture" flag is sent along with the bound number in the code request.
            cdata.put("flag", "gesture");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        VolleyNetClient.getClient(activity).requestJsonData(UserApiUrls.sendMobileCode, signedParams(cdata), new GestureSendCodeCallback(this));
    }

    final void verifyWord() {
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mobile", safeInfo.getMobile_number());
            // Surrounding spaces in the typed code are dropped before it is sent.
            cdata.put("code", passwordInput.getText().toString().trim());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        VolleyNetClient.getClient(activity).requestJsonData(UserApiUrls.checkPhoneCode, signedParams(cdata), new GestureVerifyCallback(this));
    }

    /**
     * A request ended: 3 sending the code failed, 99 verification ended.
     */
    final void setState(int state) {
        // Message 1 carries the state in arg1, so result handling runs on the handler's thread.
        android.os.Message msg = handler.obtainMessage(1);
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    final void startCountdown() {
        countdown = 60;
        // Removing first means a second send tap restarts at 60 instead of running two chains that
        // would each decrement once a second.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting countdown so it does not touch the button after the fragment is
        // gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
