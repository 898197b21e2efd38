/*
 * Handles a tap on a favourites row. It takes the row's item from the adapter and acts only when
 * it is a TreasureBean, so any other item does nothing. The bean is parcelled under key "bean" and
 * the router is asked to show screen 12004 with it.
 */
package com.mirelor.doctor.information;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.db.bean.TreasureBean;

/**
 * Opens the tapped favourite in the article page.
 */
class SaveInfoItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorInfoSaveActivity activity;

    SaveInfoItemClickListener(DoctorInfoSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof TreasureBean) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", (TreasureBean) item);
            ActivityRouter.getInstance(activity).showActivity(12004, bundle);
        }
    }
}
