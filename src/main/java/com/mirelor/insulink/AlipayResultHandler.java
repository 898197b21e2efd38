/*
 * Handles payment results posted to this handler under message code 882. It notifies the web page
 * through a JavaScript call, then shows a short toast chosen by the result status. Messages with
 * any other code fall through and nothing happens.
 */
package com.mirelor.insulink;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirelor.common.bean.PayResult;

/**
 * 支付结果处理
 */
 class AlipayResultHandler extends Handler {
    final InsulinkActivity activity;

    AlipayResultHandler(InsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 882: {
                // msg.obj is cast to String, so the sender must post the raw result string as the
                // message object.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Res_alipay runs before the status check, with activity.shareUrl as its argument,
                // so the page is notified for success, pending and failure alike.
                activity.webView.loadUrl("javascript:Res_alipay('" + activity.shareUrl + "')");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
