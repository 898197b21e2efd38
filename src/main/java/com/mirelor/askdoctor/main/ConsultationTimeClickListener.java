package com.mirelor.askdoctor.main;

import android.view.View;

/**
 * An {@link android.view.View.OnClickListener}'s implementation, it will request the time slots
 * again in {@link com.mirelor.askdoctor.main.ConsultationTimeActivity}.
 */
class ConsultationTimeClickListener implements View.OnClickListener {

    private final ConsultationTimeActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.ConsultationTimeActivity}'s
     * instance synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.ConsultationTimeActivity} 's instance
     */
    ConsultationTimeClickListener(ConsultationTimeActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onClick(View v) {
        // Each click issues the time-slot request again through the activity.
        activity.requestTimeSlots(); //重新请求数据
    }
}
