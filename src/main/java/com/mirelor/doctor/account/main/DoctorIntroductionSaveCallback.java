/*
 * Parses a successful introduction response into a DoctorIntroductionInfoBean. It stores the bean
 * on the parent's activity and in its local database under the parent user's sn, then refreshes
 * the form fields. The error callback does nothing.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

class DoctorIntroductionSaveCallback implements ResponseCallback {
    final IntroductionInfoRequestListener parent;

    DoctorIntroductionSaveCallback(IntroductionInfoRequestListener listener) {
        this.parent = listener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The parsed bean replaces the activity's introductionInfo. That same object is the
            // one written to the database below.
            this.parent.activity.introductionInfo = DoctorIntroductionInfoBean.fromJSON(jsonObject);
            // setSn is skipped when parsing yields null.
            if (this.parent.activity.introductionInfo != null) {
                this.parent.activity.introductionInfo.setSn(this.parent.user.getSn());
            }
            // Whether to add or update depends on whether a row for this sn already exists.
            if (this.parent.activity.doctorAccountDb.queryDoctorIntroductionInfoBySn(this.parent.user.getSn()) == null) {
                this.parent.activity.doctorAccountDb.addDoctorIntroductionInfoBean(this.parent.activity.introductionInfo);
            } else {
                this.parent.activity.doctorAccountDb.updateDoctorIntroductionInfo(this.parent.activity.introductionInfo);
            }
            // fillFields runs only after the database write, so the form shows the freshly stored
            // bean.
            this.parent.activity.fillFields();
        } catch (JSONException e) {
            // If the data is not valid JSON, the exception is logged and nothing is stored or
            // refreshed.
            Logger.printThrowable(e);
        }
    }
}
