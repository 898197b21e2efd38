/*
 * Handles a tap on a doctor row: records the analytics event "otherdoctorpage" through
 * MobclickAgent, then asks ActivityRouter to show route 10017 with the doctor's docId and docName
 * in a Bundle.
 */
package com.mirelor.askdoctor.main.adapter;

import android.os.Bundle;
import android.view.View;

import com.mirelor.askdoctor.main.bean.CooperationDoctor;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

class DoctorPageClickListener implements View.OnClickListener {
    final ExpertTeamAdapter owner;
    final CooperationDoctor         doctor;

    DoctorPageClickListener(ExpertTeamAdapter owner, CooperationDoctor doctor) {
        this.owner = owner;
        this.doctor = doctor;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(owner.context, "otherdoctorpage");
        Bundle bundle = new Bundle();

        bundle.putString("docId", doctor.getDocId());
        bundle.putString("docName", doctor.getDocName());
        ActivityRouter.getInstance(owner.context).showActivity(10017, bundle);
    }
}
