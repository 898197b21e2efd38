/*
 * Parses a successful safe-info response into a SafeInfo and tags it with the active user's sn. It
 * then saves it through the activity's accountDb and refreshes the activity's views from it.
 * Errors are toasted.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.SafeInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SafeInfoResponseCallback implements ResponseCallback {
    final SafeInfoRequestListener parent;

    SafeInfoResponseCallback(SafeInfoRequestListener safeInfoRequestListener) {
        this.parent = safeInfoRequestListener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
        ToastUtils.ToastMessage(this.parent.activity.context, error);
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        try {
            SafeInfo safeInfo = SafeInfo.fromJSON(new JSONObject(data));
            // A null parse result leaves the activity's previous safeInfo and views unchanged.
            if (safeInfo != null) {
                this.parent.activity.safeInfo = safeInfo;
                // The sn comes from the app's active user, so the stored row belongs to whoever is
                // logged in.
                this.parent.activity.safeInfo.setSn(this.parent.activity.appContext.getActiveUser().getSn());
                // The same object is stored and then used to refresh the views, so the screen
                // matches what was saved.
                this.parent.activity.accountDb.addSafeInfo(this.parent.activity.safeInfo);
                this.parent.activity.refreshSafeInfoViews(this.parent.activity.safeInfo);
            }
        } catch (JSONException e) {
            // If the data is not valid JSON, the exception is logged and the activity keeps its
            // old state.
            Logger.printThrowable(e);
        }
    }
}
