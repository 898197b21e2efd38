/*
 * Ignores the reporting wheel and updates the held one. Treating newValue as a province index, it
 * fills the held wheel with that province's cities and selects the middle one; e.g. 7 cities or 6
 * cities both select index 3.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.ui.views.ArrayWheelAdapter;
import com.mirelor.common.ui.views.OnWheelChangedListener;
import com.mirelor.common.ui.views.WheelView;

class SecondWheelListener implements OnWheelChangedListener {

     final DoctorAccountAuthenticationActivity activity;
     final WheelView wheel;

    SecondWheelListener(DoctorAccountAuthenticationActivity activity, WheelView wheel) {
        this.activity = activity;
        this.wheel = wheel;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.wheel.setAdapter(new ArrayWheelAdapter<>(activity.cityNames.get(newValue)));
        this.wheel.setCurrentItem(activity.cityNames.get(newValue).size() / 2);
    }
}
