package com.mirelor.doctor.information.main;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with the number the page asked to call.
 */
class CallPhoneRunnable implements Runnable {
    final WebBaseActivity.JsBridge holder;
    final String phoneNum;

    CallPhoneRunnable(WebBaseActivity.JsBridge holder, String phoneNum) {
        this.holder = holder;
        this.phoneNum = phoneNum;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        holder.context.startActivity(intent);
    }
}
