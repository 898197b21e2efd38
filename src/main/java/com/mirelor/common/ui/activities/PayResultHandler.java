/*
 * Handler for Alipay results that arrive in messages whose what is 882. It calls the page's
 * Res_alipay function and then shows a toast chosen by the result status. Messages with any other
 * what value are ignored.
 */
package com.mirelor.common.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirelor.common.bean.PayResult;

/**
 * Handler for alipay results.
 *
 * 支付宝结果处理 Handler
 */
class PayResultHandler extends Handler {

    private final GeneralWebViewActivity activity;

    PayResultHandler(GeneralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 882:
                // msg.obj must be the raw result String; an object of any other type throws
                // ClassCastException here.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // The page is notified before the status is checked, so it runs for every outcome,
                // with activity.pendingShareUrl as its argument.
                activity.webView.loadUrl("javascript:Res_alipay('" + activity.pendingShareUrl + "')");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // "8000" gets the pending-confirmation toast; any other status, including
                    // null, is treated as failure.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
