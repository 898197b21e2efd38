/*
 * Opens the screen for a tapped report through ActivityRouter, passing the tapped position and the
 * activity's sn, stored under "did", in a bundle.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.user.navigation.ActivityRouter;

class GlycosylatedItemClickListener implements AdapterView.OnItemClickListener {

    final GlycosylatedActivity activity;

    GlycosylatedItemClickListener(GlycosylatedActivity glycosylatedActivity){
        activity = glycosylatedActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        Bundle bundle = new Bundle();
        // The position is the adapter index, counting from 0.
        bundle.putInt("position", position);
        bundle.putString("did", activity.sn);
        ActivityRouter.getInstance(activity).showActivityForResult(activity, 2222, 3, bundle);
    }
}
