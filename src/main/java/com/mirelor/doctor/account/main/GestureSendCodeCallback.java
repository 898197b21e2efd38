/*
 * Handles the reply to the verification-code request made from the gesture fragment. A network
 * error sets the fragment's state to 3 and toasts the error text. A reply closes the loading
 * dialog and reads the status "s": -200 means the code was sent, so a sent toast appears and the
 * countdown starts. Any other value shows the server's "m" text.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class GestureSendCodeCallback implements JsonResponseListener<JSONObject> {

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     * 发送验证码回调
     * @param fragment 要关联的核心fragment
     */
    GestureSendCodeCallback(GestureFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.setState(3);
        ToastUtils.ToastMessage(fragment.activity,error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A null response does nothing at all, so the loading dialog stays as it was.
        if(response != null) {
            if(fragment.loadingDialog.isShowing()){
                fragment.loadingDialog.dismiss();
            }
            int status = response.optInt("s");
            switch (status) {
                case -200:
                       ToastUtils.ToastMessage(fragment.activity,fragment.getResources().getString(R.string.phone_check_code_hav_send));
                    fragment.startCountdown();
                    break;
                default:
                     ToastUtils.ToastMessage(fragment.activity,response.optString("m"));
                    break;

            }
        }
    }
}
