/*
 * Click handler that hides the fragment's connection-failure tip and sets the setNotbounud flag in
 * preferences to true.
 */
package com.mirelor.general;

import android.view.View;

class HideTipClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    HideTipClickListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onClick(View view) {

        fragment.connectFailureLayout.setVisibility(View.GONE);
        fragment.preferences.setNotbounud(true);
    }
}
