package com.mirelor.general;

import android.view.View;

class RecordClickDelegateThree implements View.OnClickListener {
    final RecordFragment fragment;

    RecordClickDelegateThree(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view to toggleReminder, the same as the other two delegates.
        fragment.toggleReminder(view);
    }
}
