/*
 * Forwards a tapped row's summary to the activity's handleItemClick.
 */
package com.mirelor.treasure.main;

import android.view.View;
import android.widget.AdapterView;


class CommonSenseItemClickListener implements AdapterView.OnItemClickListener {
    final CommonSenseMain commonSenseMain;

    CommonSenseItemClickListener(CommonSenseMain commonSenseMain) {
        this.commonSenseMain = commonSenseMain;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null) {
            // The adapter is read at position - 1, so list position 3 maps to adapter item 2,
            // while the null check uses the unshifted position.
            commonSenseMain.handleItemClick(commonSenseMain.adapter.getItem(position - 1));
        }
    }
}
