/*
 * Item click listener with an empty body: taps on list items have no effect, and both the index
 * and the item are ignored.
 */
package com.mirelor.settings.main;

import com.mirelor.user.main.view.AccountListView;

/**
 * 空事件
 *
 */
class EmptyAccountItemClickListener implements AccountListView.OnItemClickListener {


    final SettingsTestInfrom owner;

    EmptyAccountItemClickListener(SettingsTestInfrom owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int index, Object obj) {

    }
}
