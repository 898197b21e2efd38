/*
 * Toggles the patient list between number order and letter order. The current orderIcon decides
 * the switch: order_by_num turns to letter order, and anything else turns to number order. The new
 * mode is logged as an analytics event, saved in AppSettings under the user's sn, shown as the
 * title bar's left image and applied through applyOrder.
 */
package com.mirelor.doctor.patients.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

class SortOrderClickListener implements View.OnClickListener {
    final DoctorPatientsListFragment fragment;
    final User user;
    final BaseActivity activity;

    SortOrderClickListener(DoctorPatientsListFragment fragment, User user, BaseActivity activity) {
        this.fragment = fragment;
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (fragment.orderIcon == R.drawable.order_by_num) {
            MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Sort_ByLetters);
            fragment.orderIcon = R.drawable.order_by_letter;
            fragment.orderWay = "order_by_letter";
            // Saving by sn keeps each user's choice separate. orderWay holds the same string that
            // PatientListHandler compares.
            AppSettings.getInstance(fragment.getActivity().getApplicationContext()).setOrderWay(user.getSn(), "order_by_letter");
        } else {
            MobclickAgent.onEvent(fragment.getActivity(), UiIdentifiers.Sort_ByNumber);
            fragment.orderIcon = R.drawable.order_by_num;
            fragment.orderWay = "order_by_num";
            AppSettings.getInstance(fragment.getActivity().getApplicationContext()).setOrderWay(user.getSn(), "order_by_num");
        }
        activity.setLeftImage(fragment.orderIcon, null, true);
        fragment.applyOrder(fragment.orderIcon);
    }
}
