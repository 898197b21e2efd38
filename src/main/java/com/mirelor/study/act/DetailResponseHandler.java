/*
 * Handles the reply to a detail request made by the study detail activity. A value of -200 in "s"
 * is treated as success. On success the "d" object is parsed into a RecommandBean, stored on the
 * activity, and passed in a bundle under "bean" to the module, which shows screen 23007. Any other
 * status toasts the "m" text, and request errors are toasted as given.
 */
package com.mirelor.study.act;

import android.os.Bundle;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.bean.RecommandBean;

import org.json.JSONException;
import org.json.JSONObject;

class DetailResponseHandler implements com.mirelor.common.net.request.JsonResponseListener<JSONObject> {
    final com.mirelor.app.AppContext context;
    final com.mirelor.study.act.StudyDetailActivity activity;

    DetailResponseHandler(com.mirelor.study.act.StudyDetailActivity thisArg, com.mirelor.app.AppContext ctx) {
        super();
        activity = thisArg;
        context = ctx;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(context, error);
    }


    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            try {
                if (response.optInt("s") == -200) {
                    JSONObject object = response.getJSONObject("d");
                    activity.recommandBean = RecommandBean.fromJSON(object);
                    Bundle extras = new Bundle();
                    extras.putParcelable("bean", activity.recommandBean);
                    StudyActivityModule.getInstance(activity.context).showActivity(23007, extras);
                } else {
                    ToastUtils.ToastMessage(context, response.optString("m"));
                }
            } catch (JSONException e) {
                // A missing or malformed "d" object ends here, so nothing opens and the user sees
                // no toast.
                e.printStackTrace();
            }

        }
    }

}
