/*
 * Handles the server reply to deleting one GlycoBeanInfo record. A transport error becomes a
 * toast. A parsed reply either removes the record from the database and the list, or reports
 * failure.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.GlycoBeanInfo;

import org.json.JSONObject;

class DeleteGlycoCallback implements JsonResponseListener<JSONObject>{
    final AssAssaySheetIconActivity activity;
    final GlycoBeanInfo info;

    DeleteGlycoCallback(AssAssaySheetIconActivity activity33, GlycoBeanInfo info33) {
        activity = activity33;
        info = info33;
    }

    @Override
    public void onError(String error_message) {
        ToastUtils.ToastMessage(activity.appContext, error_message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        int i;
        // A null response shows nothing, neither success nor failure.
        if (response!=null){
            i = response.optInt("s");
            if (i==-200){
                // Only -200 deletes the local copy and its row in the list.
                activity.userDatabase.deleteClycoInfo(activity.userSn, info);
                // Removal uses the same info object that was sent with the request, so the list
                // finds it through that object's equals.
                activity.glycoAdapter.getList().remove(info);
                activity.glycoAdapter.notifyDataSetChanged();
                ToastUtils.ToastMessage(activity.appContext, activity.getResources().getString(R.string.delete_succeed));
            }else{
                ToastUtils.ToastMessage(activity.appContext, activity.getResources().getString(R.string.delete_failed));
            }
        }
    }
}
