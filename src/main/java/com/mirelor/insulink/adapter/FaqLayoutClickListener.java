/*
 * Toggles a FAQ row's answer when its answer area is tapped, by calling FaqAdapter.toggleAnswer
 * with that row's layout and title.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class FaqLayoutClickListener implements View.OnClickListener {
    final FaqAdapter adapter;
    final FaqAdapter.ViewHolder holder;

    FaqLayoutClickListener(FaqAdapter adapter, FaqAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleAnswer(holder.contentLayout, holder.title);
    }
}
