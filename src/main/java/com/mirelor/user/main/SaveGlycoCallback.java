/*
 * Handles the reply to saving a new glyco record from AssAssaySheetIconActivity. On status -200 it
 * stores the record in userDatabase, puts it at the top of the adapter list, refreshes the list
 * and clears both input fields. Any other status shows a failure toast.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.GlycoBeanInfo;

import org.json.JSONObject;

class SaveGlycoCallback implements JsonResponseListener<JSONObject> {
    final AssAssaySheetIconActivity activity;
    final GlycoBeanInfo info;

    SaveGlycoCallback(AssAssaySheetIconActivity activity, GlycoBeanInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onError(String error_message) {
        ToastUtils.ToastMessage(activity.appContext, error_message);
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data.optInt("s") == -200) {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.save_succeed));
            activity.userDatabase.addGlycoInfo(activity.userSn, info);
            // Inserting at index 0 shows the new record first without querying the database again.
            activity.glycoAdapter.getList().add(0, info);
            activity.glycoAdapter.notifyDataSetChanged();
            activity.numberEditText.setText("");
            activity.timeText.setText("");
        } else {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.save_failed));
        }
    }

}
