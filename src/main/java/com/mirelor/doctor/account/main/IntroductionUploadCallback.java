/*
 * Finishes an introduction upload. On success it copies the edited fields from
 * DoctorAccountIntroductionActivity into the active user and the locally stored
 * DoctorIntroductionInfoBean, confirms with a toast and closes the activity. Error replies are
 * translated through ErrorCodeTranslator before they are shown. The parent listener supplies the
 * activity whose edit fields and context are read here.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.ErrorCodeTranslator;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class IntroductionUploadCallback implements ResponseCallback {
    final IntroductionRequestListener parent;

    IntroductionUploadCallback(IntroductionRequestListener introductionRequestListener) {
        this.parent = introductionRequestListener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
        // The raw error string is mapped through ErrorCodeTranslator.getErrorCode, and the result
        // is toasted.
        ToastUtils.ToastMessage(this.parent.activity.context, ErrorCodeTranslator.getInstance(this.parent.activity.context).getErrorCode(error));
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Log.i("nan", jsonObject.toString());
            // The "code" value from the reply is stored on the introduction bean below.
            String code = jsonObject.optString("code");
            User activeUser = ((AppContext) this.parent.activity.getApplication()).getActiveUser();
            AccountResolver instance = AccountResolver.getInstance(this.parent.activity.context);
            // The signature is written to the account record here and also into the introduction
            // bean further down.
            activeUser.setSignature(this.parent.activity.signatureEdit.getText().toString());
            instance.updateAccount(activeUser);
            // exists records whether a stored bean was found, so the end of the method chooses
            // update or add.
            boolean exists = true;
            DoctorIntroductionInfoBean introductionInfo = instance.queryDoctorIntroductionInfoBySn(activeUser.getSn());
            if (introductionInfo == null) {
                exists = false;
                // With no stored row, a fresh bean is filled and later inserted.
                introductionInfo = new DoctorIntroductionInfoBean();
            }
            introductionInfo.setCode(code);
            // Each field stores an empty string instead of failing when its EditText has no text
            // object.
            introductionInfo.setAcademic(this.parent.activity.academicEdit.getText() == null ? "" : this.parent.activity.academicEdit.getText().toString());
            introductionInfo.setIntroduction(this.parent.activity.backgroundEdit.getText() == null ? "" : this.parent.activity.backgroundEdit.getText().toString());
            introductionInfo.setField(this.parent.activity.fieldEdit.getText() == null ? "" : this.parent.activity.fieldEdit.getText().toString());
            introductionInfo.setSignature(this.parent.activity.signatureEdit.getText() == null ? "" : this.parent.activity.signatureEdit.getText().toString());
            // The sn is set on both new and existing beans, so the write is keyed to the active
            // user.
            introductionInfo.setSn(activeUser.getSn());
            if (exists) {
                instance.updateDoctorIntroductionInfo(introductionInfo);
            } else {
                instance.addDoctorIntroductionInfoBean(introductionInfo);
            }
            // The toast and finish happen only after the write. If the data is not valid JSON, the
            // exception is logged and the screen stays open.
            ToastUtils.ToastMessage(this.parent.activity.context, R.string.doctor_account_upload_success);
            this.parent.activity.finish();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
