/*
 * Decides what the authentication submit tap does. With no network it only shows a toast.
 * Otherwise it logs an analytics event and, when the screen has input, checks that each required
 * picture exists before calling upload, either as a fresh upload URL or in the stored
 * authentication info. A missing picture opens a two-button dialog naming what is absent. With no
 * input it reports saved and leaves the screen.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.views.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 提交申请
 */
class SubmitClickListener implements View.OnClickListener {

    final DoctorAccountAuthenticationActivity activity;

    SubmitClickListener(DoctorAccountAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getBaseContext(), R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }
        MobclickAgent.onEvent(activity.hostActivity, UiIdentifiers.Authentication_Done);
        if (activity.hasInput()) {
            // When both URLs are set, the checks are skipped and the upload starts at once.
            if (TextUtils.isEmpty(activity.certificatePicUrl) || TextUtils.isEmpty(activity.titlePicUrl)) {
                if (TextUtils.isEmpty(activity.certificatePicUrl) && TextUtils.isEmpty(activity.titlePicUrl)) {
                    // A stored picture counts as absent when it is empty or the literal text
                    // "null". When authenticationInfo is null, none of these branches match and
                    // upload runs.
                    if (activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getCertificatePic()) || "null".equals(activity.authenticationInfo.getCertificatePic()))
                            && activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getTitlePic()) || "null".equals(activity.authenticationInfo.getTitlePic()))) {
                        activity.showTwoButtonDialog(activity.getString(R.string.doctor_account_upload_title_license_null));
                        return;
                    } else if (activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getCertificatePic()) || "null".equals(activity.authenticationInfo.getCertificatePic()))) {
                        activity.showTwoButtonDialog(activity.getString(R.string.doctor_account_upload_license_null));
                        return;
                    } else if (activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getTitlePic()) || "null".equals(activity.authenticationInfo.getTitlePic()))) {
                        activity.showTwoButtonDialog(activity.getString(R.string.doctor_account_upload_title_null));
                        return;
                    }
                } else if (!TextUtils.isEmpty(activity.certificatePicUrl)) {
                    if (!TextUtils.isEmpty(activity.titlePicUrl)) {
                        return;
                    }
                    if (activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getTitlePic()) || "null".equals(activity.authenticationInfo.getTitlePic()))) {
                        activity.showTwoButtonDialog(activity.getString(R.string.doctor_account_upload_title_null));
                        return;
                    }
                } else {
                    // Here the title picture is fresh and the certificate is missing, so only the
                    // stored certificate is checked.
                    if (activity.authenticationInfo != null && (TextUtils.isEmpty(activity.authenticationInfo.getCertificatePic()) || "null".equals(activity.authenticationInfo.getCertificatePic()))) {
                        activity.showTwoButtonDialog(activity.getString(R.string.doctor_account_upload_license_null));
                        return;
                    }
                }
            }
            // 缺少的照片已在之前的认证信息中时，同样直接提交
            activity.upload();

        } else {

            // A screen opened from login goes on to target 15000 with FLAG_ACTIVITY_CLEAR_TOP
            // instead of finishing.
            if (activity.fromType != null && "login".equals(activity.fromType)) {
                ActivityLauncher.getInstance(activity.hostActivity).showActivity(15000, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ToastUtils.showToast(activity.hostActivity, R.string.save_succeed, ToastUtils.DNUSHORT);
            } else {
                ToastUtils.showToast(activity.hostActivity, R.string.save_succeed, ToastUtils.DNUSHORT);
                activity.finish();
            }
        }

    }
}
