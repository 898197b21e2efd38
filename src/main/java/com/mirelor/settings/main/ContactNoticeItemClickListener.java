/*
 * On a tap, reads the notice at the tapped index from the owner's emailAdapter, puts it in a
 * Bundle under the key notice, and opens a settings-module page for a result.
 */
package com.mirelor.settings.main;

import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.user.main.view.AccountListView;

/**
 * 提醒列表项点击事件
 *
 */
class ContactNoticeItemClickListener implements AccountListView.OnItemClickListener {

    final SettingsTestInfrom owner;

    ContactNoticeItemClickListener(SettingsTestInfrom owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int index, Object obj) {
        ModelSettingNotice notice = (ModelSettingNotice) owner.emailAdapter.getItem(index);
        Bundle bundle = new Bundle();
        bundle.putParcelable("notice", notice);
        // The values 1009 and 1004 are passed to ActivityLauncher unchanged; the owner's result
        // handling has to use the same values to recognise this return.
        ActivityLauncher.getInstance(owner).showActivityForResult("settings", owner, 1009, 1004, bundle);
    }
}
