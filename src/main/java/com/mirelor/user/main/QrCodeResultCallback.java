/*
 * Draws a QR code from the short URL the server returned into the account QR image view. It also
 * saves that URL in AppSettings under the active user's sn. Error codes only show their message.
 */
package com.mirelor.user.main;

import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class QrCodeResultCallback implements ResponseDispatcher.ResponseCallback {
    private final QrCodeCallback owner;

    QrCodeResultCallback(QrCodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(int errorCode, String msg) {
        ToastUtils.ToastMessage(owner.activity, msg);
    }

    @Override
    public void success(String msg) {
        owner.activity.generateQrCode(msg, (ImageView) owner.activity.findViewById(R.id.user_account_qr_image));
        // The URL is stored per user sn, so each user keeps a separate entry.
        AppSettings.getInstance(owner.activity).setUserShortUrl(((AppContext) owner.activity
                .getApplication()).getActiveUser().getSn(), msg);
    }
}
