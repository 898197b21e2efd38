/*
 * Logs a scan event and opens the QR capture screen for result, so its result comes back to the
 * message main fragment with request code 1.
 */
package com.mirelor.doctor.message.main;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.umeng.analytics.MobclickAgent;

class ScanClickListener implements View.OnClickListener {
    final DoctorMessageMainFragment fragment;

    ScanClickListener(DoctorMessageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Scan);
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), DoctorAccountQRCapture.class);
        // CLEAR_TOP brings an existing capture activity in the task forward and finishes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, 1);
    }
}
