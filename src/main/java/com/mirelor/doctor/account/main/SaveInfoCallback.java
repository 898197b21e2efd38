/*
 * Completes the authentication submit. SubmitCallback hands it the server result, and on success
 * it merges the screen's entries into the local doctor authentication record for the active user.
 * It then reports back through notifyUploadResult. Errors and unparsable data report false, and a
 * stored record reports true.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.ErrorCodeTranslator;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class SaveInfoCallback implements ResponseCallback {
    final SubmitCallback parent;

    SaveInfoCallback(SubmitCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String msg) {
        // The toast shows the translated msg; errorCode is not used here.
        ToastUtils.ToastMessage(parent.activity.hostActivity, ErrorCodeTranslator.getInstance(
                parent.activity.hostActivity).getErrorCode(msg));
        parent.activity.notifyUploadResult(false);
    }

    @Override
    public void success(String data) {
        JSONObject d = null;
        try {
            // data must be JSON object text; a parse failure is logged and reported as a failed
            // upload, and nothing is stored.
            d = new JSONObject(data);
        } catch (JSONException e) {
            Logger.printThrowable(e);
            parent.activity.notifyUploadResult(false);
            return;
        }
        Log.i("nan", d.toString() + "AUTHENTICATION_UPDATA");
        String codeStr = d.optString("code");


        User activeUser = ((AppContext) parent.activity.getApplication()).getActiveUser();
        AccountResolver resolver = AccountResolver.getInstance(
                parent.activity.hostActivity);
        DoctorAuthenticationInfoBean info = null;
        // Set only when a stored record exists for the user's sn, which picks update over insert
        // at the end.
        boolean isOldInfo = false;
        if (activeUser != null) {
            info = resolver.queryDoctorAuthenticationInfoBySn(activeUser
                    .getSn());
        }

        if (info == null) {
            info = new DoctorAuthenticationInfoBean();
            info.setSn(activeUser.getSn());

        } else {
            isOldInfo = true;
        }


        info.setCode(codeStr);
        // Each field is copied only when non-empty, so a blank entry keeps the value already in a
        // stored record; e.g. an empty hospital box leaves a saved hospital unchanged.
        if (!StringUtils.isEmpty(parent.activity.nameEdit.getText().toString())) {
            info.setName(parent.activity.nameEdit.getText().toString());
        }
        if (!StringUtils.isEmpty(parent.activity.licenseNumberEdit.getText()
                .toString())) {
            info.setCertificate(parent.activity.licenseNumberEdit.getText().toString());
        }
        if (!StringUtils.isEmpty(parent.activity.addressItem.getContent())) {
            info.setCity(parent.activity.addressItem.getContent());
        }
        // These URLs are filled by LicenseCallback and TitlePicCallback after a successful upload;
        // when one is empty, the stored picture stays.
        if (!StringUtils.isEmpty(parent.activity.certificatePicUrl)) {
            info.setCertificatePic(parent.activity.certificatePicUrl);
        }
        if (!StringUtils.isEmpty(parent.activity.hospitalEdit.getText().toString())) {
            info.setHospital(parent.activity.hospitalEdit.getText().toString());
        }
        if (!StringUtils.isEmpty(parent.activity.departmentEdit.getText().toString())) {
            info.setDepartment(parent.activity.departmentEdit.getText()
                    .toString());
        }
        if (!StringUtils.isEmpty(parent.activity.titleItem.getContent())) {
            info.setTitle(parent.activity.titleItem.getContent());
        }
        if (!StringUtils.isEmpty(parent.activity.titlePicUrl)) {
            info.setTitlePic(parent.activity.titlePicUrl);
        }

        if (isOldInfo) {
            resolver.updateDoctorAuthenticationInfo(info);
        } else {
            resolver.addDoctorAuthenticationInfo(info);
        }
        // Reported after the insert or update call returns.
        parent.activity.notifyUploadResult(true);
    }
}
