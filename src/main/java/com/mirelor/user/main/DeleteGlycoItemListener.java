/*
 * Right-button handler, used through NetworkUtils, that looks up the glyco item at the position
 * captured at construction and hands it to activity.deleteGlyco.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.GlycoBeanInfo;

class DeleteGlycoItemListener implements NetworkUtils.RightButtonListener {
    final AssAssaySheetIconActivity activity;
    final int position;

    DeleteGlycoItemListener(AssAssaySheetIconActivity assAssaySheetIconActivity, int position33) {
        activity = assAssaySheetIconActivity;
        position = position33;
    }

    @Override
    public void onRightButtonClick(View view) {
        // The row leaves the adapter list, and the database, only when DeleteGlycoCallback sees
        // success.
        GlycoBeanInfo info = (GlycoBeanInfo) activity.glycoAdapter.getItem(position);
        activity.deleteGlyco(info);
    }
}
