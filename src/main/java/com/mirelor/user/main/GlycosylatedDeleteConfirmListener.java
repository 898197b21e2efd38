/*
 * Confirm button of the report delete dialog: it closes the dialog, then starts the network delete
 * of the report at the stored position.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.user.db.bean.PicBeanInfo;

class GlycosylatedDeleteConfirmListener implements View.OnClickListener {
    final GlycosylatedActivity activity;
    final Dialog dialog;
    final int position;

    GlycosylatedDeleteConfirmListener(GlycosylatedActivity glycosylatedActivity, Dialog alertDialog, int index){
        activity = glycosylatedActivity;
        dialog = alertDialog;
        position = index;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Runs before removal; the adapter entry goes away only once PicDeleteResponseListener
        // sees the server confirm.
        activity.updateEmptyView();
        PicBeanInfo info = activity.reportAdapter.getItem(position);
        activity.reportAdapter.deletePicFromNetwork(info, position);
    }
}
