/*
 * Click listener for the reminder icon that RecordMessageHandler sets; it passes the clicked view
 * to the fragment's toggleReminder.
 */
package com.mirelor.general;

import android.view.View;

class SuggestClickListener implements View.OnClickListener{
    final RecordMessageHandler handler;

    SuggestClickListener(RecordMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.fragment.toggleReminder(view);
    }
}
