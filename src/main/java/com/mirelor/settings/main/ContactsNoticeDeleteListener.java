/*
 * Runs when the confirm button of a delete prompt is pressed. The contact notice at the stored
 * position is deleted from the notice database and removed from the adapter's list. A sync event
 * is then sent for the active user and the contacts list is refreshed; if the delete fails, only
 * an error toast appears.
 */
package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

/**
 * 联系人提醒删除事件
 *
 */
class ContactsNoticeDeleteListener implements NetworkUtils.RightButtonListener {

    final SettingsTestInfrom owner;
    final int position;

    ContactsNoticeDeleteListener(SettingsTestInfrom owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View view) {
        ModelSettingNotice settings = (ModelSettingNotice) owner.contactsAdapter.getItem(position);
        settings.markModify();
        // A deleted row count above zero means success; zero leaves the adapter list unchanged.
        boolean result = owner.noticeDatabase.deleteNotice(settings) > 0;
        if (result) {
            owner.contactsAdapter.getList().remove(settings);
            User user = owner.appContext.getActiveUser();
            // No sync event is sent when there is no active user or getSn returns null.
            if (user != null && user.getSn() != null) {
                String sn = user.getSn();
                SyncEvents.sendSyncEvent(owner.appContext,
                        1002, sn, true, false);
            }
            // The list is refreshed only when the notice's type is CONTACTS; unlike the email and
            // friend delete listeners, this one shows no success toast.
            if (settings.getType() == NoticeType.CONTACTS) {
                owner.contactsList.notifyChange();
            }
        } else {
            ToastUtils.ToastMessage(owner, R.string.delete_failed);
        }
    }
}
