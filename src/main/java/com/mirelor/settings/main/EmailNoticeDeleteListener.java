/*
 * Runs when the confirm button of an email-notice delete prompt is pressed. The notice at the
 * stored position is deleted from the notice database, removed from the adapter's list, and a
 * success toast appears. A sync event is sent for the active user and the email list is refreshed;
 * on failure, only an error toast is shown.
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
 * 删除邮件提醒事件
 *
 */
class EmailNoticeDeleteListener implements NetworkUtils.RightButtonListener {

    final SettingsTestInfrom owner;
    final int position;

    EmailNoticeDeleteListener(SettingsTestInfrom owner, int position) {
        this.owner  = owner;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View view) {
        ModelSettingNotice settings = (ModelSettingNotice) owner.emailAdapter.getItem(position);
        settings.markModify();
        // A deleted row count above zero means success; zero leaves the adapter list unchanged.
        boolean result = owner.noticeDatabase.deleteNotice(settings) > 0;
        if (result) {
            owner.emailAdapter.getList().remove(settings);
            ToastUtils.ToastMessage(owner, R.string.delete_succeed);
            User user = owner.appContext.getActiveUser();
            // No sync event is sent when there is no active user or getSn returns null.
            if (user != null && user.getSn() != null) {
                String sn = user.getSn();
                SyncEvents.sendSyncEvent(owner.appContext,
                        1002, sn, true, false);
            }
            // emailList is refreshed only for notices whose type is EMAIL.
            if (settings.getType() == NoticeType.EMAIL) {
                owner.emailList.notifyChange();
            }
        } else {
            ToastUtils.ToastMessage(owner, R.string.delete_failed);
        }
    }
}
