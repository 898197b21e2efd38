/*
 * Final stage of the uploadUrl request. A successful response's data is passed with the capture
 * screen to NetworkUtils.jumpActivity, and the capture screen is then finished. An error is
 * toasted and leaves the capture screen open.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;

class QRAuthResponseCallback implements ResponseCallback {
    final QRAuthRequestListener parent;

    QRAuthResponseCallback(QRAuthRequestListener listener) {
        this.parent = listener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
        ToastUtils.ToastMessage(this.parent.capture, error);
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        NetworkUtils.jumpActivity(data, this.parent.capture);
        // finish runs right after jumpActivity, so the capture screen closes once the jump has
        // been requested.
        this.parent.capture.finish();
    }
}
