package com.mirelor.doctor.message.main;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.umeng.analytics.MobclickAgent;

/**
 * The scan icon of the conversation list: opens the QR scan, whose result comes back to the
 * fragment's onActivityResult.
 */
class ConversationScanClickListener implements View.OnClickListener {
    final DoctorConversationListFragment fragment;

    ConversationScanClickListener(DoctorConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Scan);
        Intent intent = new Intent(fragment.getActivity(), DoctorAccountQRCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, 1);
    }
}
