/*
 * Click listener that does nothing when clicked; it only keeps a reference to the fragment.
 */
package com.mirelor.general;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    NoOpClickListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onClick(View view) {

    }
}
