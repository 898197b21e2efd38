package com.mirelor.askdoctor.main;

import android.view.View;

/**
 * An OnClickListener in the doctor information interface that shows the unbind popup.
 */
class DoctorInformationClickListener implements View.OnClickListener {

    final private DoctorInformationActivity activity;

    /**
     * The constructor that has one parameter: DoctorInformationActivity instance.
     *
     * @param activity DoctorInformationActivity instance.
     */
    DoctorInformationClickListener(DoctorInformationActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the unbind popup once the doctor data is loaded.
     */
    @Override
    public void onClick(View v) {
        // Clicks before the detail response has set doctorData are ignored.
        if (activity.doctorData != null) {
            activity.showUnbindPopup();
        }
    }
}
