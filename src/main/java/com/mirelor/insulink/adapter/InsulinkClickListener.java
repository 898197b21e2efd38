/*
 * Opens the screen registered under id 25012 through ActivityLauncher for the tapped row, passing
 * that row's ModelInsulink uuid in a Bundle under the key "uuid".
 */
package com.mirelor.insulink.adapter;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.insulink.bean.ModelInsulink;

class InsulinkClickListener implements View.OnClickListener {
    final InsulinkListAdapter adapter;
    final int position;

    InsulinkClickListener(InsulinkListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // The position is fixed when getView binds the row, and it indexes whatever list the
        // adapter holds at tap time.
        ModelInsulink insulink = this.adapter.list.get(this.position);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", insulink.getUuid());
        ActivityLauncher.getInstance(this.adapter.context).showActivity(25012, bundle);
    }
}
