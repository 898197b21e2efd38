/*
 * Reply handler for submitting the voice-call service price. An error shows a fixed submit-failed
 * toast instead of the error text it receives. A reply of any status is only logged, with nothing
 * shown to the user.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class TelPriceSubmitCallback implements JsonResponseListener<JSONObject>{

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;

    /**
     * 语音服务价格提交回调处理
     * @param activity 要关联的核心Activity
     */
    TelPriceSubmitCallback(DoctorServiceAdvisoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, R.string.doctor_account_my_service_tel_price_submit_fail);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i(DoctorServiceAdvisoryActivity.TAG, response.toString());
    }
}
