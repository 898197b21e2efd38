/*
 * Finishes a certificate picture upload. It clears the uploading flag and closes the loading
 * dialog, then either shows the new picture in the license view or shows the upload-failed toast.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.ResultCallback;
import com.mirelor.common.utils.ToastUtils;

import java.util.Map;

/**
 * Only a returned http:// URL is kept as certificatePicUrl. Any non-empty value then counts
 * as a fresh certificate picture in SubmitClickListener and SaveInfoCallback.
 */
class LicenseCallback implements ResultCallback {
    final DoctorAccountAuthenticationActivity activity;
    final String key;

    LicenseCallback(DoctorAccountAuthenticationActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onResult(Map<String, String> data) {
        // The flag and dialog are reset before the result is checked, so a failed or null result
        // leaves nothing pending.
        activity.uploadingLicense = false;
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        String url = data.get(key);
        // A missing key gives null and is treated as a failure.
        if (url != null && url.startsWith("http://")) {
            activity.certificatePicUrl = url;
            VolleyNetClient.getClient(activity.appContext).loadImage(activity.licenseView, activity.certificatePicUrl);
        } else {
            ToastUtils.ToastMessage(activity, R.string.doctor_account_upload_license_fail);
        }
    }
}
