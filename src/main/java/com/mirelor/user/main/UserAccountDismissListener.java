/*
 * Button listener for a user-account dialog that only dismisses the dialog passed in, leaving the
 * UserAccountManager it holds untouched.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class UserAccountDismissListener implements View.OnClickListener {

    final UserAccountManager manager;
    final Dialog dialog;

    UserAccountDismissListener(UserAccountManager userAccountManager, Dialog userDialog){
        manager = userAccountManager;
        dialog = userDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
