/*
 * Click listener that passes each click, with its view, to the RecordFragment given at
 * construction.
 */
package com.mirelor.general;

import android.view.View;

class ReminderIconClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    ReminderIconClickListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view to toggleReminder.
        fragment.toggleReminder(view);
    }
}
