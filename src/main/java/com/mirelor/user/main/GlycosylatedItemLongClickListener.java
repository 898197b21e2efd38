/*
 * A long press on a report asks the activity to show its delete dialog for that position.
 */
package com.mirelor.user.main;

import android.view.View;
import android.widget.AdapterView;

class GlycosylatedItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GlycosylatedActivity activity;

    GlycosylatedItemLongClickListener(GlycosylatedActivity glycosylatedActivity){
        activity = glycosylatedActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        activity.showDeleteDialog(position);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
