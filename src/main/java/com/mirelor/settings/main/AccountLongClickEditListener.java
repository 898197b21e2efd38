/*
 * Passes a long press on a list item to the owner screen's confirmRemoveFriend with the item's
 * index; the item object itself is ignored.
 */
package com.mirelor.settings.main;

import com.mirelor.user.main.view.AccountListView;

/**
 * 提醒列表项长按事件
 *
 */
class AccountLongClickEditListener implements AccountListView.OnItemLongClickListener {

    final SettingsTestInfrom owner;

    AccountLongClickEditListener(SettingsTestInfrom owner) {
        this.owner = owner;
    }

    @Override
    public void onItemLongClick(int index, Object obj) {
        owner.confirmRemoveFriend(index);
    }
}
