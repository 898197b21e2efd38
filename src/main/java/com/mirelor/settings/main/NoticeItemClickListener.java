/*
 * On a tap, reads the notice at the tapped index from contactsAdapter and puts it in a Bundle
 * under the key notice. It then opens a settings-module page for a result with the values 1002 and
 * 1001.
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
class NoticeItemClickListener implements AccountListView.OnItemClickListener {

    final SettingsTestInfrom owner;

    NoticeItemClickListener(SettingsTestInfrom owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int index, Object obj) {
        ModelSettingNotice notice = (ModelSettingNotice) owner.contactsAdapter.getItem(index);
        Bundle bundle = new Bundle();
        bundle.putParcelable("notice", notice);
        ActivityLauncher.getInstance(owner).showActivityForResult("settings", owner, 1002, 1001, bundle);
    }
}
