package com.mirelor.insulink1;

import android.view.View;

/**
 * Select-all icon while all rows are selected: deselects them.
 */
class SelectAllIconListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    SelectAllIconListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSelectAll();
    }
}
