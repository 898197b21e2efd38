/*
 * Closes the dialog and opens the system contact picker; the chosen contact comes back to the
 * owner's onActivityResult under request code 1002.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * 关闭Dialog，选择联系人
 *
 */
class DismissAndPickContactListener implements View.OnClickListener {

    final SettingsTestInfrom owner;
    final Dialog dialog;

    DismissAndPickContactListener(SettingsTestInfrom owner, Dialog dialog) {
        this.owner  = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                1002);
    }
}
