/*
 * Handles the save click in DocInfo_InfoFragment. It reads the active user from the application
 * context: a temporary user gets a toast, while a full user's click is logged as an analytics
 * event and routed to another screen through ActivityRouter.
 */
package com.mirelor.doctor.information.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

class SaveClickListener implements View.OnClickListener {

    final DocInfo_InfoFragment fragment;

    SaveClickListener(DocInfo_InfoFragment self){
        fragment = self;
    }

    @Override
    public void onClick(View v) {
        // getActivity() must be non-null here; a click after the fragment detaches throws a
        // NullPointerException.
        AppContext appContext = (AppContext)fragment.getActivity().getApplicationContext();
        User user = appContext.getActiveUser();
        // With no active user the click does nothing.
        if (user != null) {
            if (user.isTemp()) {
                ToastUtils.ToastMessage(fragment.getActivity(), R.string.doc_user_untoken);
            } else {
                // 统计点击链接
                MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Save);
                // activity 为 fragment的Context，可直接使用
                ActivityRouter.getInstance(fragment.getActivity()).showActivity(18219);
            }
        }
    }
}
