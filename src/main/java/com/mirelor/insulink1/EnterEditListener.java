package com.mirelor.insulink1;

import android.view.View;

/**
 * Title button after leaving edit mode: enters it again.
 */
class EnterEditListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    EnterEditListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEditMode();
    }
}
