/*
 * Toggles a FAQ row's answer when its question title is tapped, through the same
 * FaqAdapter.toggleAnswer call that the answer area uses.
 */
package com.mirelor.insulink.adapter;

import android.view.View;

class FaqTitleClickListener implements View.OnClickListener {
    final FaqAdapter adapter;
    final FaqAdapter.ViewHolder holder;

    FaqTitleClickListener(FaqAdapter adapter, FaqAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleAnswer(holder.contentLayout, holder.title);
    }
}
